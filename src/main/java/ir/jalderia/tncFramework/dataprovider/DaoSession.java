/*
 * Builds one greenDAO session over a single SQLiteDatabase, holding a DAO for each of seven entity
 * types, each set up from a shared map of DaoConfig templates. The constructor copies every
 * template and gives the copy an identity scope of the requested type. It then builds the DAO on
 * that copy and registers it under its entity class, so the base session can route generic calls.
 * Callers reach each DAO through its getter, and clear() empties the entity caches of all seven
 * copies at once.
 */
package ir.jalderia.tncFramework.dataprovider;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; the DAOs below are built on these and clear() works on
     * these, rather than on the shared templates in the map.
     */
    private final DaoConfig partylevelDaoConfig;
    private final DaoConfig middlemanDaoConfig;
    private final DaoConfig partyDaoConfig;
    private final DaoConfig tNCSettingsDaoConfig;
    private final DaoConfig companyDaoConfig;
    private final DaoConfig usersDaoConfig;
    private final DaoConfig loglocationDaoConfig;

    private final PartylevelDao partylevelDao;
    private final MiddlemanDao middlemanDao;
    private final PartyDao partyDao;
    private final TNCSettingsDao tNCSettingsDao;
    private final CompanyDao companyDao;
    private final UsersDao usersDao;
    private final loglocationDao loglocationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session, so two
        // sessions built from one map don't share cached entities; a DAO class missing from the
        // map makes get return null and the clone call throw NullPointerException.
        partylevelDaoConfig = daoConfigMap.get(PartylevelDao.class).clone();
        partylevelDaoConfig.initIdentityScope(type);

        middlemanDaoConfig = daoConfigMap.get(MiddlemanDao.class).clone();
        middlemanDaoConfig.initIdentityScope(type);

        partyDaoConfig = daoConfigMap.get(PartyDao.class).clone();
        partyDaoConfig.initIdentityScope(type);

        tNCSettingsDaoConfig = daoConfigMap.get(TNCSettingsDao.class).clone();
        tNCSettingsDaoConfig.initIdentityScope(type);

        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        usersDaoConfig = daoConfigMap.get(UsersDao.class).clone();
        usersDaoConfig.initIdentityScope(type);

        loglocationDaoConfig = daoConfigMap.get(loglocationDao.class).clone();
        loglocationDaoConfig.initIdentityScope(type);

        // DAOs are created only after all configs are ready, since each takes its config and this
        // session as its context.
        partylevelDao = new PartylevelDao(partylevelDaoConfig, this);
        middlemanDao = new MiddlemanDao(middlemanDaoConfig, this);
        partyDao = new PartyDao(partyDaoConfig, this);
        tNCSettingsDao = new TNCSettingsDao(tNCSettingsDaoConfig, this);
        companyDao = new CompanyDao(companyDaoConfig, this);
        usersDao = new UsersDao(usersDaoConfig, this);
        loglocationDao = new loglocationDao(loglocationDaoConfig, this);

        // Registration ties each entity class to its DAO, which lets the inherited session methods
        // find the right DAO from an entity's class.
        registerDao(Partylevel.class, partylevelDao);
        registerDao(Middleman.class, middlemanDao);
        registerDao(Party.class, partyDao);
        registerDao(TNCSettings.class, tNCSettingsDao);
        registerDao(Company.class, companyDao);
        registerDao(Users.class, usersDao);
        registerDao(loglocation.class, loglocationDao);
    }
    
    /**
     * Drops the entities held in all seven identity scopes, so later loads read rows from the
     * database again instead of returning cached objects; the database itself is not changed.
     */
    public void clear() {
        partylevelDaoConfig.getIdentityScope().clear();
        middlemanDaoConfig.getIdentityScope().clear();
        partyDaoConfig.getIdentityScope().clear();
        tNCSettingsDaoConfig.getIdentityScope().clear();
        companyDaoConfig.getIdentityScope().clear();
        usersDaoConfig.getIdentityScope().clear();
        loglocationDaoConfig.getIdentityScope().clear();
    }

    public PartylevelDao getPartylevelDao() {
        return partylevelDao;
    }

    public MiddlemanDao getMiddlemanDao() {
        return middlemanDao;
    }

    public PartyDao getPartyDao() {
        return partyDao;
    }

    public TNCSettingsDao getTNCSettingsDao() {
        return tNCSettingsDao;
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public UsersDao getUsersDao() {
        return usersDao;
    }

    public loglocationDao getLoglocationDao() {
        return loglocationDao;
    }

}
