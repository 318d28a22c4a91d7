/*
 * Immutable menu entry for one preference row, built through PreferenceItemBuilder. The builder's
 * constructor takes the required id and action type, and chained setters fill title and summary as
 * text or resource ids, plus enabled and clickable flags. build copies these into final fields;
 * the id, type and enabled flag go to MenuItem2 and the rest stay here.
 */
package app.settings2;

import app.menu2.MenuItem2;
import app.menu2.MenuItemAction;

public class PreferenceItem extends MenuItem2 {

    public final String title;
    public final int titleRes;
    public final String summary;
    public final int summaryRes;
    public final boolean clickable;

    public PreferenceItem(PreferenceItemBuilder builder) {
        // The builder's static readers are invoked through the instance with the builder passed
        // explicitly; each simply returns that builder's field. clickable is read directly.
        super(builder.getId(builder), builder.getType(builder), builder.isEnabled(builder));
        title = builder.getTitle(builder);
        titleRes = builder.getTitleRes(builder);
        summary = builder.getSummary(builder);
        summaryRes = builder.getSummaryRes(builder);
        clickable = builder.clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public String getSummary() {
        return summary;
    }

    public int getSummaryRes() {
        return summaryRes;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public static class PreferenceItemBuilder {
        public String title;
        public String summary;
        /**
         * Resource ids default to 0, which PreferenceFactory treats as unset, falling back to the
         * text fields.
         */
        public int titleRes = 0;
        public int summaryRes = 0;
        /**
         * Rows start enabled and clickable unless the setters change that.
         */
        public boolean enabled = true;
        public boolean clickable = true;
        /**
         * Final and set only by the constructor, so every item built from this builder has the id
         * and type given there, even if they are null.
         */
        public final String id;
        public final MenuItemAction type;

        public PreferenceItemBuilder(String id, MenuItemAction type) {
            this.id = id;
            this.type = type;
        }

        /**
         * Each static reader returns the field of the builder passed as its argument, not of the
         * receiver.
         */
        public static String getId(PreferenceItemBuilder builder){
            return builder.id;
        }
        public static MenuItemAction getType(PreferenceItemBuilder builder){
            return builder.type;
        }
        public static boolean isEnabled(PreferenceItemBuilder builder){
            return builder.enabled;
        }
        public static String getTitle(PreferenceItemBuilder builder){
            return builder.title;
        }
        public static int getTitleRes(PreferenceItemBuilder builder){
            return builder.titleRes;
        }
        public static String getSummary(PreferenceItemBuilder builder){
            return builder.summary;
        }
        public static int getSummaryRes(PreferenceItemBuilder builder){
            return builder.summaryRes;
        }

        /**
         * Each call creates a new item from the current field values, so one builder can produce
         * several items.
         */
        public PreferenceItem build() {
            return new PreferenceItem(this);
        }

        public PreferenceItemBuilder setEnabled(boolean enabled){
            this.enabled = enabled;
            return this;
        }
        public PreferenceItemBuilder setClickable(boolean clickable){
            this.clickable = clickable;
            return this;
        }
        /**
         * Setting both a resource id and text is allowed; a non-zero resource id wins when the
         * preference is created.
         */
        public PreferenceItemBuilder setSummaryRes(int summaryRes){
            this.summaryRes = summaryRes;
            return this;
        }

        public PreferenceItemBuilder setSummary(String summary){
            this.summary = summary;
            return this;
        }

        public PreferenceItemBuilder setTitleRes(int titleRes){
            this.titleRes = titleRes;
            return this;
        }
        public PreferenceItemBuilder setTitle(String title){
            this.title = title;
            return this;
        }
    }
}
