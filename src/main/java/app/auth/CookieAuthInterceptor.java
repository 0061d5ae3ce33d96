package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieAuthInterceptor implements Interceptor {
   private final String authType;
   private String cookieName;
   private String cookieValue;

   public CookieAuthInterceptor(String cookieName, String cookieValue, String authType) {
      this.cookieName = cookieName;
      this.cookieValue = cookieValue;
      this.authType = authType;
   }

   @Override
   public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      Request.Builder builder = request.newBuilder();
      // by default the pair goes into the query string
      Request newRequest = builder.url(request.url().newBuilder().addQueryParameter(this.cookieName, this.cookieValue).build()).build();
      // The same builder is reused, and url() is reset from the original URL, so the query pair
      // added above does not carry over. Null, "Query Params" or any other label keeps the
      // query-string request.
      if(this.authType != null && this.authType.equals(AuthConfig.AUTH_TYPE_LABELS[0])) {
         newRequest = builder.url(request.url().newBuilder().build()).addHeader(this.cookieName, this.cookieValue).build();
      } else if(this.authType != null && this.authType.equals(AuthConfig.AUTH_TYPE_LABELS[1])) {
         // The cookie form joins name and value with "=", e.g. sid and abc give "sid=abc".
         newRequest = builder.url(request.url().newBuilder().build()).addHeader("Cookie", this.cookieName + "=" + this.cookieValue).build();
      }

      return chain.proceed(newRequest);
   }
}
