/*
 * Builds one shared PicoContainer on first use and resolves data-service objects from it by type.
 * The static methods share the DbContainer field, and each of them goes through Get, which always
 * runs CheckContainers first, so callers need no setup step. GetSetting and SetSetting read and
 * write settings through whichever registered class satisfies ISettingDataService.
 */
package com.valdavio.holoo.utils;

import com.valdavio.holoo.dataservice.ISettingDataService;
import com.valdavio.holoo.dbdataservice.DBAccountDataService;
import com.valdavio.holoo.dbdataservice.DBAccountDeatilsDataService;
import com.valdavio.holoo.dbdataservice.DBBankDataService;
import com.valdavio.holoo.dbdataservice.DBCategoryDataService;
import com.valdavio.holoo.dbdataservice.DBCheckDataService;
import com.valdavio.holoo.dbdataservice.DBLoanDataService;
import com.valdavio.holoo.dbdataservice.DBPaymentDataService;
import com.valdavio.holoo.dbdataservice.DBPersonDataService;
import com.valdavio.holoo.dbdataservice.DBSMSBankAccountDataService;
import com.valdavio.holoo.dbdataservice.DBSettingDataService;
import com.valdavio.holoo.dbdataservice.DBSmsImportDataService;

import org.picocontainer.DefaultPicoContainer;

public class Kernel {

    /**
     * Null until the first Get call, then holds the one container that every later lookup uses.
     */
    private static DefaultPicoContainer DbContainer;

    /**
     * Get Settings Object
     */
    public static <T> T GetSetting(Class<T> type) {
        return Get(ISettingDataService.class).Get(type);
    }

    /**
     * 保存设置
     *
     * @param obj 新的设置
     */
    public static void SetSetting(Object obj) {
        Get(ISettingDataService.class).Set(obj);
    }

    /**
     * Looks up a component by the requested type, which may be an interface implemented by one of
     * the classes registered in CheckContainers.
     */
    public static <T> T Get(Class<T> type) {
        CheckContainers();
        return DbContainer.getComponent(type);
    }

    private static void CheckContainers() {
        // The early return keeps registration to a single pass, so repeated Get calls reuse the
        // same container instead of building a new one each time.
        if (DbContainer != null) {
            return;
        }
        DbContainer = new DefaultPicoContainer();
        // Each concrete data-service class is registered under its own class, which lets the
        // container match it when a caller asks for a type it implements.
        DbContainer.addComponent(DBAccountDataService.class);
        DbContainer.addComponent(DBAccountDeatilsDataService.class);
        DbContainer.addComponent(DBBankDataService.class);
        DbContainer.addComponent(DBCategoryDataService.class);
        DbContainer.addComponent(DBCheckDataService.class);
        DbContainer.addComponent(DBSettingDataService.class);
        DbContainer.addComponent(DBPersonDataService.class);
        DbContainer.addComponent(DBLoanDataService.class);
        DbContainer.addComponent(DBPaymentDataService.class);
        DbContainer.addComponent(DBSmsImportDataService.class);
        DbContainer.addComponent(DBSMSBankAccountDataService.class);

    }
}
