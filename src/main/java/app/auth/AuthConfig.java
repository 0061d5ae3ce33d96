package app.auth;

import com.brirodor.base.domain.http.interceptors.AuthType;

/**
 * Fields have no setters here, so they can only be assigned from inside app.auth.
 */
public class AuthConfig {
   /**
    * CookieAuthInterceptor matches authType strings by position: entry 0 picks the header form and
    * entry 1 the cookie form. The order must stay fixed.
    */
   public static String[] AUTH_TYPE_LABELS;
   AuthType authType;
   boolean cacheable;
   String domain;
   boolean enabled;
   String header;
   String host;
   boolean persistent;
   String path;
   String prefix;
   String realm;
   boolean secure;
   String scheme;
   String suffix;
   String token;
   boolean verbose;

   static {
      String[] labels = new String[3];
      labels[0] = "Header";
      labels[1] = "Cookie";
      labels[2] = "Query Params";
      AUTH_TYPE_LABELS = labels;
   }

   public String getScheme() {
      return this.scheme;
   }

   public String getHeader() {
      return this.header;
   }

   public String getToken() {
      return this.token;
   }

   public AuthType getAuthType() {
      return this.authType;
   }

   public String getSuffix() {
      return this.suffix;
   }

   public String getPrefix() {
      return this.prefix;
   }

   public String getRealm() {
      return this.realm;
   }

   public String getDomain() {
      return this.domain;
   }

   public String getPath() {
      return this.path;
   }

   public String getHost() {
      return this.host;
   }

   public boolean isSecure() {
      return this.secure;
   }

   public boolean isPersistent() {
      return this.persistent;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public boolean isVerbose() {
      return this.verbose;
   }

   public boolean isCacheable() {
      return this.cacheable;
   }
}
