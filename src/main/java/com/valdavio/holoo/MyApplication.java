/*
 * Application subclass that, after the framework's own startup, stores the application context in
 * Tools.AppContext and passes it to analytics initialisation and to VisitPage.StartApp.
 */
package com.valdavio.holoo;

import com.valdavio.holoo.analytic.Application;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Tools;

import ir.jalderia.tncFramework.HApplication;

public class MyApplication extends HApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Tools.AppContext = getApplicationContext();
        Application.Init(Tools.AppContext, Application.getIdentity());
        VisitPage.StartApp(Tools.AppContext);
    }

}
