import java.util.TimerTask;

public class HFAnimateTimerTask extends TimerTask {

	private HFAnimationCanvas canvas;
	int m_gameAction; 
	boolean repeatKey=false;
	

	public HFAnimateTimerTask(HFAnimationCanvas c) {
		canvas = c;
	}
	/**
	 * Each tick repaints, and while repeatKey is set replays m_gameAction.
	 */
	public final void run() {
		canvas.repaint();
		if(repeatKey==true)
			canvas.keyPressed(m_gameAction);
	}

}
