package app.auth;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {
   private String credentials;

   public BasicAuthInterceptor(String user, String pass, Charset charset) {
      // Credentials are encoded once, with the given charset; changing the user or password needs
      // a new interceptor.
      this.credentials = Credentials.basic(user, pass, charset);
   }

   @Override
   public Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request();
      // Every request carries the same precomputed Authorization value.
      Request authenticatedRequest = request.newBuilder().header("Authorization", this.credentials).build();
      return chain.proceed(authenticatedRequest);
   }
}
