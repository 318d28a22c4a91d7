/*
 * Builds the rows and categories of the policy settings menu. Each factory method switches on the
 * PolicyType it gets and throws IllegalArgumentException for any type it does not build. Row
 * values come from the caller's arguments, app resources, the package version and the global
 * AgreementConfigHolder config. A connectivity check and hasUsagePolicies decide whether the usage
 * category lists its items or shows only a summary message, and createSection falls back to
 * createList when the device is connected but has no usage options.
 */
package app.policy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import app.consent2.PolicyType;
import app.consent2.ViewItemFactory;
import app.menu2.MenuItemList;
import app.menu2.MenuItem2;
import app.menu2.MenuItemAction;
import app.menu2.MenuTitle;
import app.settings2.CategoryItem;
import app.settings2.PreferenceItem;
import app.ui.AccessibilityUtil;
import logging.Logger;

import agreement.AgreementConfigHolder;
import agreement.AgreementItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

import network.ConnectivityChecker;

/**
 * Creates the menu items of the policy settings.
 */
public class PolicyMenuProvider implements ViewItemFactory {

  public static final String TAG = "c";
  public final Context context;

  public PolicyMenuProvider(Context context) {
    // Keeping the application context means the provider holds no reference to the activity that
    // created it.
    this.context = context.getApplicationContext();
  }

  /**
   * Only ElvoLinItem is supported. Any other type throws IllegalArgumentException.
   */
  @Override
  public MenuItem2 createItem(PolicyType type, String key, String arg) {
    switch (type) {
      case ElvoLinItem:
        // Usage items show as checkboxes the user cannot change here, titled with arg.
        return new PreferenceItem.PreferenceItemBuilder(key, MenuItemAction.CHECKBOX_UNMODIFIABLE)
            .setTitle(arg)
            .build();
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public MenuTitle createList(PolicyType type, List<MenuItem2> items) {
    switch (type) {
      case ElvoLinTitle: {
        int summaryRes;
        // With no usage options, the items passed in are replaced by an empty list and the summary
        // shows a help error instead.
        if (hasUsagePolicies()) {
          summaryRes = R.string.STRING_MSG_USAGE_CONFIRM_MENU;
        } else {
          summaryRes = R.string.STRING_MSG_HELP_ERROR;
          items = new ArrayList<>();
        }
        return new CategoryItem.CategoryBuilder(type.getKey(), items)
            .setTitleRes(R.string.STRING_TEXT_PP_SETTINGS)
            .setSummaryRes(summaryRes)
            .build();
      }
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public MenuItem2 createLink(PolicyType type, String arg) {
    switch (type) {
      case CountryAndRegion:
        String value = context.getString(R.string.STRING_COMMON_OTHER);
        // "other_country_code", in any case, shows the localized Other label. Any other arg is
        // treated as a region code; for example, "FR" shows that country's name in the default
        // locale.
        if (!arg.equalsIgnoreCase("other_country_code")) {
          value = new Locale("", arg).getDisplayCountry();
        }
        return new PreferenceItem.PreferenceItemBuilder(type.getKey(),
            MenuItemAction.ACTION_BY_CUSTOMER)
            .setTitleRes(R.string.STRING_TITLE_COUNTRY)
            .setSummary(value)
            .build();
      case LogUUID:
        // Shows arg as summary text that cannot be clicked.
        return new PreferenceItem.PreferenceItemBuilder(type.getKey(),
            MenuItemAction.DESCRIPTION_RIGHT)
            .setSummary(arg)
            .setClickable(false)
            .build();
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public MenuItemList createHeader(PolicyType type) {
    PreferenceItem.PreferenceItemBuilder builder;
    switch (type) {
      case Version:
        return new PreferenceItem.PreferenceItemBuilder(type.getKey(),
            MenuItemAction.ACTION_BY_CUSTOMER)
            .setTitleRes(R.string.STRING_TEXT_SETTINGS_VERSION)
            .setSummary(getAppVersion())
            .setClickable(false)
            .build();
      // The summary is fixed text and does not come from any argument.
      case ChinaRegistrationSystem:
        return new PreferenceItem.PreferenceItemBuilder(type.getKey(),
            MenuItemAction.ACTION_BY_CUSTOMER)
            .setTitleRes(R.string.STRING_TITLE_APPNUMBER)
            .setSummary("京ICP备05036958号-16A\nhttps://beian.miit.gov.cn")
            .build();
      case Eula:
        // The title depends on the global agreement config: terms of use when it is enabled, EULA
        // otherwise.
        if (AgreementConfigHolder.getInstance().getConfig().isEnabled()) {
          builder = new PreferenceItem.PreferenceItemBuilder(type.getKey(),
            MenuItemAction.ACTION_BY_CUSTOMER)
                  .setTitleRes(R.string.STRING_TEXT_TERM_OF_USE);
        } else {
          builder = new PreferenceItem.PreferenceItemBuilder(type.getKey(),
            MenuItemAction.ACTION_BY_CUSTOMER)
                  .setTitleRes(R.string.STRING_TEXT_EULA);
        }
        return builder.build();
      case PP:
        return new PreferenceItem.PreferenceItemBuilder(type.getKey(),
            MenuItemAction.ACTION_BY_CUSTOMER)
            .setTitleRes(R.string.STRING_TEXT_PRIVACY_POLICY)
            .build();
      case License:
        return new PreferenceItem.PreferenceItemBuilder(type.getKey(),
            MenuItemAction.ACTION_BY_CUSTOMER)
            .setTitleRes(R.string.STRING_TEXT_LICENSE_INFORMATION)
            .build();
      case FranceAccessibility:
        return new PreferenceItem.PreferenceItemBuilder(type.getKey(),
           MenuItemAction.ACTION_BY_CUSTOMER)
           .setTitleRes(R.string.STRING_FW_Info_Accessibility)
           .setSummaryRes(R.string.STRING_FW_Info_Accessibility_PartialyCompliant)
           .build();
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public MenuTitle createSection(PolicyType type, List<MenuItem2> items,
      CharSequence warning) {
    switch (type) {
      case ElvoLinTitle: {
        // When offline, the category is shown empty with an error summary whatever items were
        // passed.
        if (!new ConnectivityChecker(context).isConnected()) {
          return new CategoryItem.CategoryBuilder(type.getKey(), new ArrayList<>())
              .setTitleRes(R.string.STRING_TEXT_PP_SETTINGS)
              .setSummaryRes(R.string.STRING_TEXT_PP_SETTINGS_ERROR)
              .build();
        } else if (hasUsagePolicies()) {
          CategoryItem.CategoryBuilder builder =
              new CategoryItem.CategoryBuilder(type.getKey(), items)
                  .setTitleRes(R.string.STRING_TEXT_PP_SETTINGS)
                  .setSummary(warning);
          final SshApplication application = SshApplication.getSharedInstance();
          if (application == null) {
            return builder.build();
          }
          if (AccessibilityUtil.isTalkBackActive(application)) {
            final ClickableSpan span = application.createPrivacyLinkSpan();
            final SpannableStringBuilder spanString =
                    new SpannableStringBuilder(context.getString(R.string.STRING_TEXT_PRIVACY_POLICY));
            // The span covers the whole label, from 0 to its length.
            spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder = builder.setSummary(spanString);
          }
          return builder.build();
        }
        // When connected but without usage options, createList drops the items and shows the help
        // error summary.
        return createList(type, items);
      }
      default:
        throw new IllegalArgumentException();
    }
  }

  public final String getAppVersion() {
    final PackageManager packageManager = context.getPackageManager();
    String versionName = "";
    try {
      // Flag 0 asks for no extra package details. If the package is not found, the error is logged
      // and an empty version string is returned.
      versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error(TAG, e);
    }
    return versionName;
  }

  public final boolean hasUsagePolicies() {
    // Returns true as soon as one agreement item has at least one option; a null item list counts
    // as having none.
    final List<AgreementItem> items = AgreementConfigHolder.getInstance().getConfig().getItems();
    if (items == null) {
      return false;
    }
    boolean hasItems = false;
    for (AgreementItem item : items) {
      if (item.getOptions().size() > 0) {
        hasItems = true;
        break;
      }
    }
    return hasItems;
  }

}
