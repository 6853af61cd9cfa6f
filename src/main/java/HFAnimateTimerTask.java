import java.util.TimerTask;

public class HFAnimateTimerTask extends TimerTask {

	private HFAnimationCanvas canvas;
	int m_keyCode; 
	boolean repeatKey=false;
	

	public HFAnimateTimerTask(HFAnimationCanvas c) {
		canvas = c;
	}
	/**
	 * Each tick repaints, and while repeatKey is set replays m_keyCode.
	 */
	public final void run() {
		canvas.repaint();
		if(repeatKey==true)
			canvas.keyPressed(m_keyCode);
	}

}
