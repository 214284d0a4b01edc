/*
 * POSTs a login to the base ID service URL as form parameters, and BaseRequest parses the JSON
 * reply into a LoginEntity.
 */
package vn.belretro.app360idsdk.request;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import vn.belretro.app360idsdk.entity.LoginEntity;

public class LoginRequest extends BaseRequest<LoginEntity> {


    private String username;
    private String fb_access_token;
    private String grant_type;

    public LoginRequest(String username, String fb_access_token, String grant_type, ApiManager apiMng, Class<LoginEntity> classType) {
        super(classType, apiMng);
        this.username = username;
        this.fb_access_token = fb_access_token;
        this.grant_type = grant_type;
    }

    @Override
    protected String getUrlRequest() {
        return getBaseUrl();
    }

    @Override
    protected int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected Map<String, String> getParam() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("username", username);
        // fb_access_token is sent under the "password" key, alongside the username and the grant
        // type.
        param.put("password", fb_access_token);
        param.put("grant_type", grant_type);

        return param;
    }
}
