/*
 * Turns an app number or builder data into request data, picks a network or cached source of
 * notice urls by connectivity, and starts loading them on a background thread as soon as a
 * StartNotice is constructed. Task falls back to the cached source when the network source reports
 * a connection error. It then zips the source's three parallel lists into GuideEntityBase items.
 * On the main thread it opens NoticeActivity with them, using the first item for the popup guide.
 * The static loadFromNetwork flag records which source was last chosen and is shared by every
 * instance.
 */
package ir.jalderia.quickguide.noticeurl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import ir.jalderia.quickguide.GuideEntity;
import ir.jalderia.quickguide.noticeurl.dataprovider.DB;
import ir.jalderia.quickguide.noticeurl.noticedata.ServerConnect;
import ir.jalderia.quickguide.noticeurl.noticedata.ShowUrlState;
import ir.jalderia.quickguide.noticeurl.noticedata.UrlWithNetwork;
import ir.jalderia.quickguide.noticeurl.noticedata.UrlWithoutNetwork;
import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the notice urls and shows them in the notice popup.
 */

public class StartNotice {

    /**
     * Written on the constructing thread by setUrlGetter and again on the background thread when
     * Task falls back, so it holds the last source chosen by any instance.
     */
    public static boolean loadFromNetwork = false;
    String methodName;
    String appNo;
    String separator1;
    String separator2;
    View view;
    Context context;
    Activity activity;
    PopUpInterface popUpInterface;

    /**
     * Construction has side effects: it initialises the database and immediately starts loading,
     * so there is no separate start call. appNo must not be null.
     */
    public StartNotice(Context context, View view, String methodName, String appNo, String separator1, String separator2,
            Activity activity, PopUpInterface popUpInterface) {

        // For appNo "123" the request data becomes {"appNumber":"123","version":2}; Builder JSON
        // starts with a brace, fails the digits-only match and is kept as is.
        this.methodName = methodName;
        // a bare app number is wrapped into the request data
        this.appNo = appNo.matches("\\d+") ? "{\"appNumber\":\"" + appNo + "\",\"version\":2}" : appNo;
        this.separator1 = separator1;
        this.separator2 = separator2;

        this.view = view;
        this.context = context;

        this.activity = activity;
        this.popUpInterface = popUpInterface;

        // The database is initialised before the task is launched, so it is ready by the time the
        // background work begins.
        DB db = new DB();
        db.initDB(context);

        // Each StartNotice gets its own single-thread executor, so its task does not queue behind
        // other AsyncTasks; setUrlGetter() is evaluated on the calling thread before the task is
        // submitted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Task task = new Task();
        task.executeOnExecutor(executor, setUrlGetter());
    }

    /**
     * Runs on the constructing thread: with connectivity it returns a network source given the
     * method name, request data and separators, otherwise a source that takes none of them.
     */
    private ShowUrlState setUrlGetter() {
        ShowUrlState urlState;
        if (ServerConnect.networkState(activity)) {
            urlState = new UrlWithNetwork(methodName, appNo, separator1, separator2);
            loadFromNetwork = true;
        } else {
            urlState = new UrlWithoutNetwork();
            loadFromNetwork = false;
        }

        return urlState;
    }

    public static class Builder {

        /**
         * view the notice is attached to
         */
        private View v;

        /**
         * method name in the web service the request is sent to
         */
        private String methodName;

        /**
         * data sent with the notice request
         */
        private DataHolder dataHolder;

        private Activity activity;
        private PopUpInterface popUpInterface;

        /**
         * The activity is used both as context and as activity of the built StartNotice.
         */
        public Builder(Activity activity, View view, String name, String appNumber, PopUpInterface popUpInterface) {
            this.v = view;
            this.methodName = name;

            dataHolder = new DataHolder();
            dataHolder.appNumber = appNumber;
            this.activity = activity;
            this.popUpInterface = popUpInterface;
        }

        /**
         * Creates the serial list on first use and appends in call order, keeping duplicates; both
         * overloads share the same list, so repeated calls accumulate.
         */
        public Builder addSerial(String... serials) {
            if (this.dataHolder.serials == null) {
                this.dataHolder.serials = new ArrayList<>();
            }
            Collections.addAll(this.dataHolder.serials, serials);

            return this;
        }

        public Builder addSerial(Collection<String> serials) {
            if (this.dataHolder.serials == null) {
                this.dataHolder.serials = new ArrayList<>();
            }
            this.dataHolder.serials.addAll(serials);

            return this;
        }

        /**
         * Left unset, version stays null and its key is left out of the request JSON.
         */
        public Builder setVersion(int version) {
            dataHolder.version = version;

            return this;
        }

        /**
         * Serialises the data at this point, so later builder calls do not change the built
         * notice; separators are passed empty, and building starts the load at once.
         */
        public StartNotice build() {
            return new StartNotice(activity, v, methodName, this.serializeData(dataHolder), "", "", activity, popUpInterface);
        }

        /**
         * Reads every public field of the holder by reflection; ArrayList values become JSON
         * arrays and others are put as they are. A null value, such as serials never added, leaves
         * the key out, since JSONObject.put removes the mapping on null. Example: appNumber "42",
         * serials a and b, no version gives {"appNumber":"42","serials":["a","b"]}, key order not
         * fixed. A field that throws is logged and skipped.
         */
        private String serializeData(Object data) {
            JSONObject json = new JSONObject();
            Field[] flds = data.getClass().getFields();

            for (Field fld : flds) {
                try {
                    fld.setAccessible(true);
                    String name = fld.getName();
                    Object val = fld.get(data);
                    if (val instanceof ArrayList || val instanceof Object[]) {
                        json.put(name, new JSONArray((ArrayList) val));
                    } else {
                        json.put(name, val);
                    }
                } catch (Exception e) {
                    DevTool.getInstance().logger.log(Level.WARNING, "could not create notice data", e);
                }
            }

            return json.toString();
        }

        /**
         * Only public fields are serialised, so a new request key needs a new public field here.
         */
        private class DataHolder {
            public String appNumber;
            public ArrayList<String> serials;
            public Integer version;
        }
    }

    public class Task extends AsyncTask<ShowUrlState, Void, List<GuideEntityBase>> {

        @Override
        protected List<GuideEntityBase> doInBackground(ShowUrlState... params) {
            // getUrls fills the source's lists before they are read below.
            params[0].getUrls();
            // fall back to the cached urls when the server could not be reached
            if (ServerConnect.networkState(activity) && UrlWithNetwork.errorConnect) {
                params[0] = new UrlWithoutNetwork();
                loadFromNetwork = false;
                params[0].getUrls();
            }

            // The three lists are parallel: index i of each describes the same notice, and the url
            // list sets the count, so titles and types must be at least as long.
            List<String> url = params[0].getAvailableUrlList();
            List<String> Title = params[0].getAvailableTitles();
            List<Integer> type = params[0].getAvailableContentType();

            List<GuideEntityBase> data = new ArrayList<>();

            for (int index = 0; index < url.size(); index++) {
                data.add(new GuideEntityBase(1003, Title.get(index), url.get(index), type.get(index)));
            }

            return data;
        }

        @Override
        protected void onPostExecute(List<GuideEntityBase> result) {
            super.onPostExecute(result);

            // Runs on the main thread; with no urls nothing is shown, otherwise the first entry
            // becomes the popup guide.
            if (result.size() > 0) {
                GuideEntity control = QuickGuideList.getPopUpGuid(view, context,
                        result.get(0).getContent(),
                        result.get(0).getTitle());

                // The activity last recorded by GlobalClass is preferred as the launch point,
                // falling back to the one given at construction.
                if (GlobalClass.getLastShowActivity() != null) {
                    NoticeActivity.startActivity(GlobalClass.getLastShowActivity(), popUpInterface, result, control);
                } else {
                    NoticeActivity.startActivity(activity, popUpInterface, result, control);
                }
            }
        }
    }
}
