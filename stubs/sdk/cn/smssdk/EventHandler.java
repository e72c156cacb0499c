// Stand-in for the Mob SMSSDK (SMS verification): the callback the app registers; the stand-in never calls it.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
