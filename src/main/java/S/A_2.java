package S;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import activity.compat.FullyDrawnReportState;
import activity.compat.FullyDrawnReporter;

import androidx.lifecycle.T_2;

import java.util.HashMap;

/**
 * The activity that the activity.compat parts serve: e holds its context once created, i reports
 * it fully drawn, j gives the report's state, and l() is its view-model store.
 */
public class A_2 extends Activity {

	public final ContextHolder e = new ContextHolder();

	public final FullyDrawnReporter i = new FullyDrawnReporter(this);

	public final ReportStateHolder j = new ReportStateHolder();

	private final ViewModelStore viewModelStore = new ViewModelStore();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.e.b = this;
	}

	public final ViewModelStore l() {
		return this.viewModelStore;
	}

	public static final class ContextHolder {
		public Context b;
	}

	public static final class ReportStateHolder {
		private final FullyDrawnReportState state = new FullyDrawnReportState();

		public final Object a() {
			return this.state;
		}
	}

	public static final class ViewModelStore {
		public final HashMap<String, T_2> map = new HashMap<>();

		/** Clears every view model it holds, each through b(), and forgets them. */
		public final void a() {
			for (T_2 viewModel : this.map.values()) {
				viewModel.b();
			}
			this.map.clear();
		}
	}
}
