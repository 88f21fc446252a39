package app.di.executors;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

import java.util.concurrent.Executor;

import common.Preconditions;

import kotlinx.coroutines.ExecutorsKt;

/**
 * Component factory whose kind, fixed at construction, selects which qualified Executor is fetched
 * from the container. The result is always wrapped in a new coroutine dispatcher.
 */
public final class ExecutorFactory implements ComponentFactory {
	public static final ExecutorFactory blockingExecutorFactory = new ExecutorFactory(0);
	public static final ExecutorFactory lightweightExecutorFactory = new ExecutorFactory(1);
	public static final ExecutorFactory backgroundExecutorFactory = new ExecutorFactory(2);
	public static final ExecutorFactory uiExecutorFactory = new ExecutorFactory(3);
	public final int kind;

	public ExecutorFactory(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object create(ComponentContainer container) {
		Executor executor;
		Object component;
		switch (kind) {
			case 0:
				component = container.get(new Qualified(Blocking.class, Executor.class));
				Preconditions.checkNotNull(component, "c.get(Qualified.qualifie…a, Executor::class.java))");
				executor = (Executor) component;
				return ExecutorsKt.from(executor);
			case 1:
				component = container.get(new Qualified(Lightweight.class, Executor.class));
				Preconditions.checkNotNull(component, "c.get(Qualified.qualifie…a, Executor::class.java))");
				executor = (Executor) component;
				return ExecutorsKt.from(executor);
			case 2:
				component = container.get(new Qualified(Background.class, Executor.class));
				Preconditions.checkNotNull(component, "c.get(Qualified.qualifie…a, Executor::class.java))");
				executor = (Executor) component;
				return ExecutorsKt.from(executor);
		}
		// Reached for kind 3 and for any kind outside 0 to 2, so an unknown kind falls back to the
		// UiThread-qualified executor instead of failing.
		component = container.get(new Qualified(UiThread.class, Executor.class));
		Preconditions.checkNotNull(component, "c.get(Qualified.qualifie…a, Executor::class.java))");
		executor = (Executor) component;
		return ExecutorsKt.from(executor);
	}
}
