package app.model;

import java.util.List;
import java.util.Map;

/**
 * Summary, extras, items, size and timestamp can be set but have no getters here, so only name and
 * priority can be read back.
 */
public class MessageInfo {
   private Map extras;
   private List items;
   private String name;
   private int priority;
   private long size;
   private String summary;
   private long timestamp;

   public String getName() {
      return this.name;
   }

   public int getPriority() {
      return this.priority;
   }

   public void setSummary(String summary) {
      this.summary = summary;
   }

   public void setExtras(Map extras) {
      this.extras = extras;
   }

   public void setItems(List items) {
      this.items = items;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }
}
