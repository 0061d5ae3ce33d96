package app.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BearerAuthInterceptor implements Interceptor {
   private final String scheme;
   private final String token;

   public BearerAuthInterceptor(String token, String scheme) {
      this.token = token;
      this.scheme = scheme;
   }

   @Override
   public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      // The value is the scheme, one space, then the token, e.g. Bearer and abc give "Bearer abc".
      Request authenticatedRequest = request.newBuilder().addHeader("Authorization", this.scheme + " " + this.token).build();
      return chain.proceed(authenticatedRequest);
   }
}
