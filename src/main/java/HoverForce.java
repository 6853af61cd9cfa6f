/*
 * Runs the game's entry point: a title form with Start and Exit commands, a game canvas, and a
 * three-number score table kept in a record store. Start shows the canvas and, if the store cannot
 * be opened, creates it with three records that each hold 1. After a game, the score must be
 * passed in through RRScore before RMSScore runs. RMSScore opens the store, reads the three
 * records, works out new values, writes them back, closes the store and shows a score alert. Each
 * record holds one four-byte int: records 1 and 2 both receive the newest score, and record 3 the
 * best.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class HoverForce extends MIDlet implements CommandListener {

    private Display display;
    private Form fmMain;
    private Command cmExit;
    private Command cmStart;
  
    private Command cmBack;
    // the canvas on which the animation will be drawn
    private HFAnimationCanvas canvas;
    
    //RMS vars
    private RecordStore HF_rs = null;
    static final String REC_STORE = "HoverForceScores";
    /**
     * Holds the values read from the store, in record order; TheScore holds the values to be
     * written, and both have three slots.
     */
    private int [] scoreArray;
    private int [] TheScore;
    private  int bestScore;
    private  int lastScore;
    private  int presentScore;
    /**
     * Score of the game just ended, set only by RRScore and read by calculateScore and
     * displayScore.
     */
    private  int Turns;

    private Alert alAlert;//score alert
    /**
     * Starts true; openRecStore clears it when opening without create fails, and
     * openRecStoreCreate sets it back on success.
     */
    private boolean storeExists = true;
    /**
     * Counts presses of Start; while it is 0 the form still shows the logo and the instructions.
     */
    int gameCounter = 0;
    Image im = null;

    public HoverForce() {

        display = Display.getDisplay(this);
        canvas = new HFAnimationCanvas(this);
        // main form commands
        fmMain = new Form("HoverForce");
        cmStart = new Command("Start", Command.SCREEN, 1);
        cmExit  = new Command("Exit", Command.EXIT, 1);

            try {
                
                
                // If the image cannot be loaded, the exception is printed and the form carries
                // only the text.
                im = Image.createImage("/smallLogo2.png");
                fmMain.append(new ImageItem(null, im, Item.LAYOUT_CENTER, null));
                
                
            } catch (Exception e) {
                System.out.println("error with image load: "+e);
            }
        
        
   
        fmMain.append("\nHover Force.\n" + "Copyright Example Studio 2003.\n" + "**Instructions**\n" +"2-Forward\n" + "4-Left\n" + "6-Right\n" + "8-Down\n" + "5-Fire");
        
        fmMain.addCommand(cmStart);
        
        fmMain.addCommand(cmExit);
        fmMain.setCommandListener(this);
        
   
        //RMS vars
       
        scoreArray = new int[3];
        TheScore = new int[3];
	
 
        
    }

    public void startApp() {
        display.setCurrent(fmMain);
    }

    public void CloseApp() {
        display.setCurrent(fmMain);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable s) {
        if (c == cmExit) {
            destroyApp(false);
            notifyDestroyed();
        } else if (c == cmStart) {
            display.setCurrent(canvas);
            canvas.repaint();
            
            openRecStore();//RMS
             // Opening with create set to false throws when no store by that name exists, so this
             // branch marks a first run; the three 1s seed the current, last and best scores.
             if(storeExists==false){
                for(int i=0; i<3; i++) {
                  TheScore[i] = 1;
                }

                openRecStoreCreate();//Create rec store and do first stream RMS
                writeFirstData(TheScore);//RMS
                closeRecStore();
             }
             else{
               closeRecStore();
             }
            
             // Runs only on the first start. The logo, when it loaded, and the text give way to the
             // presents line.
             if(gameCounter ==0){
                fmMain.deleteAll();
                fmMain.append("www.example-games.example presents Hover Force. Copyright Example Studio 2003");
                im = null;
             }
             
             gameCounter++;
             
             // From the second Start on, the canvas has already run a game, so reStartSA and
             // showNotify are called on it; on the first Start they are skipped.
             if(gameCounter > 1){
                
                canvas.reStartSA();
                canvas.showNotify();
              
                
             }
              
        }
    }
 
    public void displayScore(){
         // display best scores
            alAlert = new Alert("Score", "\nScore:\n" + Turns + "\nLast Score:\n" + lastScore + "\nBest Score\n" +TheScore[2], null, null);
            alAlert.setTimeout(Alert.FOREVER);
            // The alert stays up until it is dismissed, because of the FOREVER timeout, and the
            // main form becomes current after that.
            display.setCurrent(alAlert, fmMain);
    }
    
    //RMS Cerate Record store
    public void openRecStoreCreate(){
         try{

             HF_rs = RecordStore.openRecordStore(REC_STORE,true);
             storeExists = true;
           }
           catch(Exception e){
             storeExists = false;
             System.out.println(" there is an error in openRecStoreCreate:  " + e);
           }
    }
    //RMS Write data stream to create record
    public void writeFirstData(int [] TheScore){
        try{
                //writing from an array of scores to the record store
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

              // Each int becomes its own four-byte record, and in a new store addRecord gives them
              // ids 1, 2 and 3 in order, which writeStream and readStream depend on.
              for(int b=0; b< TheScore.length; b++){
                dos.writeInt(TheScore[b]);

                  // flush and load outputstream to a byte array
                dos.flush();
                byte[] record = baos.toByteArray();

                HF_rs.addRecord(record,0,record.length);
                // Emptying the buffer makes the next record hold only the next int rather than all
                // ints so far.
                baos.reset();
              }
               baos.close();
               dos.close();
        }
       catch(Exception e){
         System.out.println(" there is an error in write streams1:  " + e);
        }
    }
    public void RRScore (int RRLastScore){
               
        Turns=RRLastScore;
    
    
    }
    //RMS
    public void RMSScore (){
             
        openRecStore();//RMS
        readStream();
        calculateScore();
        // calculateScore has already written the store by this point, so this call changes
        // TheScore only in memory.
        writeScores();//stores the turns at the begining of the score array!!
      
        closeRecStore();
          
        displayScore(); 
          
    }
  
    public void openRecStore(){
       try{
           //open a known record store
           HF_rs = RecordStore.openRecordStore(REC_STORE,false);
          }
         catch(Exception e){
           storeExists = false;
         }
    }
 
    public void closeRecStore(){
       try{
           HF_rs.closeRecordStore();
          }
         catch(Exception e){
           System.out.println(" there is an error closing  the RMS:  " + e);
         }
    }
  
    public void writeScores(){
          TheScore[0] = Turns;
    }
  
    public void writeStream(int [] TheScore){
       try{
           int recordPos = 1;
           //writing from an array of scores to the record store
           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           DataOutputStream dos = new DataOutputStream(baos);

           for(int a=0; a< TheScore.length; a++){
              dos.writeInt(TheScore[a]);
              dos.flush();
              byte[] record = baos.toByteArray();
              // TheScore[a] goes to record a+1 because record ids start at 1.
              HF_rs.setRecord(a+recordPos , record, 0, record.length);

              baos.reset();
           }
           baos.close();
           dos.close();
        }
       catch(Exception e){
            System.out.println(" there is an error in write streams:  " + e);
       }
    }
 
    public void readStream(){
      try{
          //reading from the encoded data from the RecStore.
          byte[] record = new byte[50];
          ByteArrayInputStream  bais = new ByteArrayInputStream(record);
          DataInputStream dis = new DataInputStream(bais);

          // scoreArray has three slots, so the store must hold no more than three records.
          for(int a=1; a<= HF_rs.getNumRecords(); a++){
              HF_rs.getRecord(a,record,0);
              scoreArray[a-1] = dis.readInt();
              bais.reset();
          }
          //setting the scores.
          presentScore = scoreArray[0];
          lastScore = scoreArray[1];
          bestScore= scoreArray[2];

          bais.close();
          dis.close();
       }
      catch(Exception e){
           System.out.println(" there is an error in read streams1:  " + e);
      }
    }
 
    public void calculateScore(){
            presentScore = Turns;
            TheScore[0] = Turns;//starting score
            TheScore[1] = Turns;
           // Example: stored records 5, 5, 9 and Turns 7 give TheScore 7, 7, 9, and the alert
           // shows 7, last 5 and best 9; Turns 12 gives 12, 12, 12.
           if(Turns > bestScore)  {
               TheScore[2] = Turns;
           }else {
               TheScore[2] = bestScore;}
        //writes your score
        writeStream(TheScore);
    }
  
}
