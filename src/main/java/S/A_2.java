package S;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import activity.compat.FullyDrawnReportState;
import activity.compat.FullyDrawnReporter;

import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The activity that the activity.compat parts serve: e holds its context once created, i reports
 * it fully drawn, j gives the report's state, and getViewModelStore() is its view-model store.
 */
public class A_2 extends Activity {

	public final ContextHolder e = new ContextHolder();

	public final FullyDrawnReporter i = new FullyDrawnReporter(this);

	public final Lazy<FullyDrawnReportState> j = LazyKt.lazy(FullyDrawnReportState::new);

	private final ViewModelStore viewModelStore = new ViewModelStore();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.e.b = this;
	}

	public final ViewModelStore getViewModelStore() {
		return this.viewModelStore;
	}

	public static final class ContextHolder {
		public Context b;
	}
}
