package com.changquuc.net;

import com.changquuc.utility.AppConfig;
import com.quickjoy.lib.jkhttp.Response;

import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in for the channel SDK's requests to its server, whose address is the AppConfig value
 * "serverUrl".
 */
public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public Response getRealNameConfigForPlugin() throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getRealNameConfig");
        params.put("productCode", AppConfig.getInstance().getProductCode());
        return Response.post(AppConfig.getInstance().getConfigValue("serverUrl"), params);
    }
}
