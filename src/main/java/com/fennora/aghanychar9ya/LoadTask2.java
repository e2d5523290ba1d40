package com.fennora.aghanychar9ya;

import android.os.AsyncTask;

/**
 * The background fetch behind the track info dialog (HtmlFetchTask, AssetMetadataTask or
 * StreamInfoTask). The screens hold the running one under this type and cancel it when the dialog
 * goes away; a cancelled task calls no listener.
 */
abstract class LoadTask2<Params, Result> extends AsyncTask<Params, Void, Result> {
}
