/*
 * Immutable settings category built through CategoryBuilder. The builder's constructor takes the
 * name and child items passed to MenuTitle, and chained setters fill an optional title and
 * summary, each as text or as a resource id.
 */
package app.settings2;

import java.util.List;

import app.menu2.MenuItem2;
import app.menu2.MenuTitle;

public class CategoryItem extends MenuTitle {
    public final CharSequence title;
    public final CharSequence summary;
    /**
     * Stays 0 when never set, because the builder leaves its int fields at their default;
     * PreferenceFactory treats 0 as unset.
     */
    public final int summaryRes;
    public final int titleRes;

    public CategoryItem(CategoryBuilder builder) {
        super(builder.name, builder.items);
        titleRes = builder.titleRes;
        summaryRes = builder.summaryRes;
        summary = builder.summary;
        title = builder.title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public int getSummaryRes() {
        return summaryRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public static class CategoryBuilder {
        public CharSequence title;
        public CharSequence summary;
        public int summaryRes;
        public int titleRes;
        public String name;
        public List<MenuItem2> items;

        public CategoryBuilder(String name, List<MenuItem2> items) {
            this.name = name;
            this.items = items;
        }

        /**
         * Can be called repeatedly; each call creates a new CategoryItem from the builder's
         * current field values.
         */
        public CategoryItem build() {
            return new CategoryItem(this);
        }

        /**
         * Setters return the builder for chaining and may be called in any order before build.
         */
        public CategoryBuilder setTitle(CharSequence title){
            this.title = title;
            return this;
        }

        public CategoryBuilder setSummary(CharSequence summary){
            this.summary = summary;
            return this;
        }

        public CategoryBuilder setSummaryRes(int summaryRes){
            this.summaryRes = summaryRes;
            return this;
        }

        public CategoryBuilder setTitleRes(int titleRes){
            this.titleRes = titleRes;
            return this;
        }

    }
}
