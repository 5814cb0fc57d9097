/*
 * Holds the greenDAO session for the notice url table: it clones the NoticeUrlDao configuration
 * from the supplied map so this session has its own identity scope, creates the DAO on it and
 * registers it for NoticeUrl. The map must contain a NoticeUrlDao entry.
 */
package ir.jalderia.quickguide.noticeurl.dataprovider;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig noticeUrlDaoConfig;

    private final NoticeUrlDao noticeUrlDao;
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        noticeUrlDaoConfig = daoConfigMap.get(NoticeUrlDao.class).clone();
        noticeUrlDaoConfig.initIdentityScope(type);

        noticeUrlDao = new NoticeUrlDao(noticeUrlDaoConfig, this);

        registerDao(NoticeUrl.class, noticeUrlDao);
    }

    /**
     * Empties the cached entities of this session's identity scope; the database itself is
     * untouched.
     */
    public void clear() {
        noticeUrlDaoConfig.getIdentityScope().clear();
    }

    public NoticeUrlDao getNoticeUrlDao() {
        return noticeUrlDao;
    }

}
