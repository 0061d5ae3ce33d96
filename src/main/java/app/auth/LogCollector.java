package app.auth;

import android.content.Context;

import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

public class LogCollector implements HttpLoggingInterceptor.Logger {
   private final Context context;
   private final List lines;

   public LogCollector(Context context, List collectedLines) {
      this.context = context;
      this.lines = collectedLines;
   }

   @Override
   public void log(String message) {
      // With a null list, logging does nothing.
      if(this.lines != null) {
         this.lines.add(message);
         // Any message containing END is followed by a spacer line, so logged exchanges stay
         // visually apart.
         if(message != null && message.contains("END")) {
            this.lines.add(" \n ");
         }
      }

   }
}
