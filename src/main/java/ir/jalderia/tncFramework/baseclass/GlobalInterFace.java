/*
 * Groups callback interfaces for handing results back: an activity's result triple, a single
 * Serializable result, and a sync outcome given as two flags.
 */
package ir.jalderia.tncFramework.baseclass;

import android.content.Intent;

import java.io.Serializable;

public interface GlobalInterFace {

    /**
     * IOnActivityResult interface is used for activity results
     *
     */
    public interface IOnActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface IOnActivityResultShowLockup {
         void onResult(Serializable str);
    }

    public interface ISyncEntity {
        void finishSync(boolean result, boolean isSyncing);
    }
}
