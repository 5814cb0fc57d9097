package ir.jalderia.quickguide.noticeurl.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the notice database and keeps its dao objects.
 */

public class DB {

    private Context dbContext;

    public static DaoSession daoSession;
    public static DaoMaster.DevOpenHelper helper;
    public static SQLiteDatabase db;
    public static DaoMaster daoMaster;
    public static NoticeUrl noticeUrl;

    public static NoticeUrlDao noticeUrlDao;


    public void initDB(Context dbContext) {

        this.dbContext = dbContext;

        helper = new DaoMaster.DevOpenHelper(dbContext, "TNCQuickGuide", null);
        db = helper.getWritableDatabase();

        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        noticeUrlDao = daoSession.getNoticeUrlDao();

        // create the table if it does not exist yet
        NoticeUrlDao.createTable(db, true);
    }
}
