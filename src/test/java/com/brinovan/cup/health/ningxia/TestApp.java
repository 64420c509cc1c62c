package com.brinovan.cup.health.ningxia;

/**
 * The Application the manifest names, as the host starts it, with the base URL set beforehand the
 * way the app reads it (SharedPreferences "change_env", key "Base_URL"): the launcher's
 * -Dbase.url, else the tests' local server.
 */
public class TestApp extends BaseApplication {

    @Override
    public void onCreate() {
        String url = System.getProperty("base.url");
        getSharedPreferences("change_env", MODE_PRIVATE).edit()
                .putString("Base_URL", url != null ? url : LocalServer.baseUrl()).commit();
        super.onCreate();
    }
}
