/*
 * Keeps a static registry of progress models keyed by generated IDs, so a background task can
 * drive a progress screen that is launched separately and finds its model by ID. The task creates
 * a model, calls showView to launch ActivityProgressBar, then updates the title, total and
 * progress. Each update is stored in the model and forwarded to the screen only while one is
 * registered. dismissView marks the model so the screen's polling closes it even if no screen was
 * registered at that moment.
 */
package ir.jalderia.tncFramework.socketManager;

import android.app.Activity;
import android.content.Intent;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.HashMap;
import java.util.Random;

public class ActivityProgressBarModelFactory {
	private static HashMap<String, ActivityProgressBarModel> media = new HashMap<String, ActivityProgressBarModel>();

	public static synchronized ActivityProgressBarModel generateNewDriver(){
		ActivityProgressBarModel item = new ActivityProgressBarModel();
		Random ran = new Random();
		// The ID joins the current registry size and a random int, which may be negative, e.g.
		// size 2 and -57 give "driver_2-57".
		item.driverID = "driver_"+media.size()+ran.nextInt();
		media.put(item.driverID, item);
		return item;
	}
	
	public static synchronized ActivityProgressBarModel getMyDriver(String driverID){
		return media.get(driverID);
	}
	
	public static class ActivityProgressBarModel{
		private ActivityProgressBar _UIPointer = null;
		private ICancelEvent onCancelListener = null;
		private String driverID;
		/**
		 * -1 means indeterminate; setProgressAsDeterministic sets a positive total.
		 */
		private int totalValue = -1;
		private int currentValue = 0;
		private String titleText = "";
		/**
		 * Read by the screen's polling thread, so a dismissal is seen even when no screen is
		 * registered.
		 */
		private boolean isDismissed = false;
		
		private ActivityProgressBarModel(){}
		
		public void registerUIPointer(ActivityProgressBar activity){
			_UIPointer = activity;
		}
		
		/**
		 * Called with false when the screen pauses and with true when it is dismissed; only true
		 * removes the model from the registry.
		 */
		public void unregisterUIPointer(boolean removeFromMedia){
			_UIPointer = null;
			if(removeFromMedia)
				media.remove(driverID);
		}
		
		/**
		 * The cancel callback is stored before launching because the screen reads it once during
		 * startup. The Intent is built from the last shown activity's application context.
		 */
		public void showView(ICancelEvent onCancelListener){
			this.onCancelListener = onCancelListener;
			Activity activity = GlobalClass.getLastShowActivity();
			Intent intent = new Intent(activity.getApplicationContext(), ActivityProgressBar.class);
			intent.putExtra("mediaPointer", driverID);
			activity.startActivity(intent);
		}
		
		public void dismissView(){
			isDismissed = true;
			if(_UIPointer != null){
				_UIPointer.dismiss();
			}
		}
		public void updateTitle(String text){
			titleText = text;
			if(_UIPointer != null){
				_UIPointer.setTitle(text);
			}
		}
		public void updateProgress(int newValue){
			currentValue = newValue;
			if(_UIPointer != null){
				_UIPointer.setProgressValue(newValue);
			}
		}
		/**
		 * Adds to the stored value, e.g. current 5 and increment 3 store and forward 8.
		 */
		public void incrementProgress(int incrementBy){
			updateProgress(currentValue+incrementBy);
		}
		public void setProgressAsDeterministic(int total){
			totalValue = total;
			if(_UIPointer != null){
				_UIPointer.enableDeterministicProgressBar(total);
			}
		}
		public int getTotalValue(){return totalValue;}
		public int getCurrentValue(){return currentValue;}
		public String getTitle(){return titleText;}
		public ICancelEvent getOnCancelHandler(){return onCancelListener;}
		public boolean getIsDismissed(){return isDismissed;}
	}
	
	public interface ICancelEvent{
		public void onCancel();
	}
}
