package com.fennora.aghanychar9ya;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs
{
	/**
	 * Only creates the dialog; the caller must show it.
	 */
	static AlertDialog createAboutDialog(Context context)
	{
		final String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));

		// Wrapping the context lets both the inflated views and the builder pick up the
		// AboutDialog style without changing the caller's theme.
		final Context themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);

		// The null parent inflates the layout detached; setView on the builder attaches it later.
		final View view = View.inflate(themedContext, R.layout.about_dialog, null);

		final TextView appVersion = (TextView)view.findViewById(R.id.app_version);
		// The formatted string passes through Html.fromHtml, so markup in the resource is rendered
		// as styling rather than shown as text.
		if (appVersion != null) appVersion.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getAppVersion(context))));

		final TextView appDeveloper = (TextView)view.findViewById(R.id.app_developer);
		if (appDeveloper != null)
		{
			appDeveloper.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, "<b>sampledev</b>")));
			// Set to VISIBLE explicitly, so the line shows whatever visibility the layout
			// declares.
			appDeveloper.setVisibility(View.VISIBLE);
		}

		final TextView buildVersion = (TextView)view.findViewById(R.id.build_version);
		if (buildVersion != null) buildVersion.setText(context.getString(R.string.about_dialog_build_version, "4.6.2/336"));

		final TextView copyright = (TextView)view.findViewById(R.id.copyright);
		if (copyright != null) copyright.setText(context.getString(R.string.about_dialog_copyright, "2016"));

		final View separator = view.findViewById(R.id.about_separator);
		if (separator != null) separator.setVisibility(View.VISIBLE);

		final View andromo = view.findViewById(R.id.about_andromo);
		// GONE, unlike INVISIBLE, gives up the view's layout space; the next three views are
		// hidden the same way.
		if (andromo != null)andromo.setVisibility(View.GONE);

		final View andromoLogo = view.findViewById(R.id.andromo_logo);
		if (andromoLogo != null) andromoLogo.setVisibility(View.GONE);

		final View andromoBanner = view.findViewById(R.id.andromo_banner);
		if (andromoBanner != null) andromoBanner.setVisibility(View.GONE);

		final TextView customText = (TextView)view.findViewById(R.id.custom_text);
		if (customText != null) customText.setVisibility(View.GONE);

		AnalyticsHelper.isEnabled();
		final View analyticsNotice = view.findViewById(R.id.analytics_notice);
		if (analyticsNotice != null) analyticsNotice.setVisibility(View.GONE);

		final AlertDialog aboutDialog
			= new AlertDialog.Builder(themedContext)
			.setTitle(title)
			.setView(view)
			.setPositiveButton(android.R.string.ok, null)
			.setIcon(R.drawable.ic_launcher_icon)
			.create();

		return aboutDialog;
	}

	/**
	 * Returns an empty string when the package manager cannot find this app's own package name.
	 */
	private static String getAppVersion(Context context)
	{
		String appVersion = "";
		try
		{
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			// Ignore
		}
		return appVersion;
	}
}
