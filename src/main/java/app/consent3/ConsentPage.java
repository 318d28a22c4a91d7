/*
 * Holds one consent page and its items. The key alone decides the page kind: "eula" and "pp" mark
 * the two documents, and any other key, such as the generated usage keys, makes the page optional
 * and answered through its items. Both classes are Serializable with plain public fields.
 */
package app.consent3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsentPage implements Serializable
{
    /**
     * Matched against the keys the UI sends back to find this page.
     */
    public String key;
    public List<ConsentItem> items;
    public String summary;
    public boolean accepted;
    public String url;
    public int version;
    
    public ConsentPage(final String key, final String url, final int version, final String summary, final boolean accepted) {
        this.items = new ArrayList<ConsentItem>();
        this.key = key;
        this.url = url;
        this.version = version;
        this.summary = summary;
        this.accepted = accepted;
    }
    
    /**
     * Items keep insertion order, which acceptItems relies on to match answers by position.
     */
    public void addItem(final String id, final String title, final String description, final int version, final boolean required, final boolean enabled, final boolean accepted) {
        final ConsentItem item = new ConsentItem();
        ConsentItem.setId(item, id);
        ConsentItem.setTitle(item, title);
        ConsentItem.setDescription(item, description);
        ConsentItem.setVersion(item, version);
        ConsentItem.setRequired(item, required);
        ConsentItem.setEnabled(item, enabled);
        ConsentItem.setAcceptedFlag(item, accepted);
        this.items.add(item);
    }
    
    public String getKey() {
        return this.key;
    }
    
    /**
     * Returns null when the page has no items.
     */
    public ConsentItem getFirstItem() {
        if (this.items.size() > 0) {
            return this.items.get(0);
        }
        return null;
    }
    
    /**
     * Returns the live list, so changes made through it change the page.
     */
    public List<ConsentItem> getItems() {
        return this.items;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public int getVersion() {
        return this.version;
    }
    
    public boolean isAccepted() {
        return this.accepted;
    }
    
    public boolean isEula() {
        return "eula".equals(this.key);
    }
    
    /**
     * True for every key other than "eula" and "pp", a null key included.
     */
    public boolean isOptional() {
        return !this.isEula() && !this.isPrivacyPolicy();
    }
    
    public boolean isPrivacyPolicy() {
        return "pp".equals(this.key);
    }
    
    public void setAccepted(final boolean accepted) {
        this.accepted = accepted;
    }
    
    /**
     * One item with its id, texts, version and flags; each static setter assigns one field and
     * returns the value assigned.
     */
    public static class ConsentItem implements Serializable
    {
        public String description;
        public String id;
        public String title;
        public int version;
        public boolean required;
        public boolean enabled;
        public boolean accepted;
        
        public ConsentItem() {
        }
        
        public static String setDescription(final ConsentItem consentItem, final String description) {
            return consentItem.description = description;
        }
        
        public static boolean setEnabled(final ConsentItem consentItem, final boolean enabled) {
            return consentItem.enabled = enabled;
        }
        
        public static String setId(final ConsentItem consentItem, final String id) {
            return consentItem.id = id;
        }
        
        public static boolean setRequired(final ConsentItem consentItem, final boolean required) {
            return consentItem.required = required;
        }
        
        public static String setTitle(final ConsentItem consentItem, final String title) {
            return consentItem.title = title;
        }
        
        public static int setVersion(final ConsentItem consentItem, final int version) {
            return consentItem.version = version;
        }
        
        public static boolean setAcceptedFlag(final ConsentItem item, final boolean accepted) {
            return item.accepted = accepted;
        }
        
        public String getTitle() {
            return this.title;
        }
        
        public String getId() {
            return this.id;
        }
        
        public String getDescription() {
            return this.description;
        }
        
        public int getVersion() {
            return this.version;
        }
        
        public boolean isAccepted() {
            return this.accepted;
        }
        
        public boolean isRequired() {
            return this.required;
        }
        
        public void setAccepted(final boolean accepted) {
            this.accepted = accepted;
        }
    }
}
