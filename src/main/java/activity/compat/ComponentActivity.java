package activity.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The activity that the activity.compat parts serve: contextHolder holds its context once created,
 * fullyDrawnReporter reports it fully drawn, fullyDrawnReportState gives the report's state, and
 * getViewModelStore() is its view-model store.
 */
public class ComponentActivity extends Activity {

	public final ContextHolder contextHolder = new ContextHolder();

	public final FullyDrawnReporter fullyDrawnReporter = new FullyDrawnReporter(this);

	public final Lazy<FullyDrawnReportState> fullyDrawnReportState = LazyKt.lazy(FullyDrawnReportState::new);

	private final ViewModelStore viewModelStore = new ViewModelStore();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contextHolder.context = this;
	}

	public final ViewModelStore getViewModelStore() {
		return this.viewModelStore;
	}

	public static final class ContextHolder {
		public Context context;
	}
}
