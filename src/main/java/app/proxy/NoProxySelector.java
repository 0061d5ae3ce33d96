package app.proxy;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Singleton that always answers with a direct connection and ignores reported connection failures.
 */
public final class NoProxySelector extends ProxySelector {
   public static final NoProxySelector INSTANCE = new NoProxySelector();

   private NoProxySelector() {
   }

   @Override
   public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
   }

   @Override
   public List select(URI uri) {
      // A null URI is rejected, as the ProxySelector contract requires.
      if(uri == null) {
         throw new IllegalArgumentException("uri must not be null");
      } else {
         Proxy noProxy = Proxy.NO_PROXY;
         return CollectionsKt.listOf(noProxy);
      }
   }
}
