/*
 * RoboSpice request that fetches an OAuth2 access token when the spice service calls
 * loadDataFromNetwork. It is built either from a username and password or from an external
 * account. In both cases it uses the same fixed client constant and a new Oauth2Proxy made with
 * the default parameters. When it runs, the proxy is handed this request's RestTemplate, and
 * whether a user was built decides which token call is made.
 */
package py.com.personal.webvas.authentication.api.oauth2.request;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import py.com.personal.webvas.authentication.api.oauth2.OAuth2Constants;
import py.com.personal.webvas.authentication.api.oauth2.Oauth2Proxy;
import py.com.personal.webvas.authentication.api.oauth2.model.Client;
import py.com.personal.webvas.authentication.api.oauth2.model.ExternalAccount;
import py.com.personal.webvas.authentication.api.oauth2.model.OAuser;
import py.com.personal.webvas.authentication.api.oauth2.response.AccessTokenResponse;

public class AccessTokenRequest extends SpringAndroidSpiceRequest<AccessTokenResponse>{

  private OAuser user;
  private Client client;
  private String authTokenType;

  private Oauth2Proxy oauth2Proxy;
  
  private ExternalAccount externalAccount;
  
  public AccessTokenRequest(ExternalAccount externalAccount, String authTokenType) {
      super(AccessTokenResponse.class);
      this.externalAccount = externalAccount;
      // A null user is what sends loadDataFromNetwork down the external-account branch.
      this.user = null;
      this.client = OAuth2Constants.CLUB_MOBILE_CLIENT;
      this.authTokenType = authTokenType;
      this.oauth2Proxy = new Oauth2Proxy(OAuth2Constants.OAUTH2_DEFAULT_PARAMS);
  }
  
  /**
   * This constructor leaves externalAccount null, so only the user branch can run for requests
   * built this way.
   */
  public AccessTokenRequest(String username, String password, String authTokenType) {
    super(AccessTokenResponse.class);
    this.user = new OAuser();
    user.setName(username);
    user.setSecret(password); 
    this.client = OAuth2Constants.CLUB_MOBILE_CLIENT;
    this.authTokenType = authTokenType;
    this.oauth2Proxy = new Oauth2Proxy(OAuth2Constants.OAUTH2_DEFAULT_PARAMS);
  }

  @Override
  public AccessTokenResponse loadDataFromNetwork() throws Exception {
    // The proxy needs the spice-provided RestTemplate before either token call, so this step must
    // come first.
    getOauth2Proxy().setRestTemplate(getRestTemplate());
    // Exactly one of user and externalAccount is set by the constructors, and this null check
    // picks the matching getToken overload.
    if(getUser() != null){
      return getOauth2Proxy().getToken(getClient(), getUser());
    } else {
      return getOauth2Proxy().getToken(getClient(), getExternalAccount());
    }
  }

  public OAuser getUser() {
    return user;
  }

  public Client getClient() {
    return client;
  }

  public Oauth2Proxy getOauth2Proxy() {
    return oauth2Proxy;
  }

  public ExternalAccount getExternalAccount() {
    return externalAccount;
  } 

}
