package app.di.executors;

import G2.d;

import T1.b_2;

import U1.e_2;
import U1.r_2;

import java.util.concurrent.Executor;

import app.messaging.u_2;

import common.Preconditions;

/**
 * Component factory whose kind, fixed at construction, selects which qualified Executor is fetched
 * from the container. The result is always wrapped in a new d.
 */
public final class ExecutorFactory implements e_2 {
	public static final ExecutorFactory blockingExecutorFactory = new ExecutorFactory(0);
	public static final ExecutorFactory lightweightExecutorFactory = new ExecutorFactory(1);
	public static final ExecutorFactory backgroundExecutorFactory = new ExecutorFactory(2);
	public static final ExecutorFactory uiExecutorFactory = new ExecutorFactory(3);
	public final int kind;

	public ExecutorFactory(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object d(u_2 container) {
		Executor executor;
		Object component;
		switch (kind) {
			case 0:
				component = container.d(new r_2(T1.a_2.class, Executor.class));
				Preconditions.checkNotNull(component, "c.get(Qualified.qualifie…a, Executor::class.java))");
				executor = (Executor) component;
				return new d(executor);
			case 1:
				component = container.d(new r_2(T1.c_2.class, Executor.class));
				Preconditions.checkNotNull(component, "c.get(Qualified.qualifie…a, Executor::class.java))");
				executor = (Executor) component;
				return new d(executor);
			case 2:
				component = container.d(new r_2(b_2.class, Executor.class));
				Preconditions.checkNotNull(component, "c.get(Qualified.qualifie…a, Executor::class.java))");
				executor = (Executor) component;
				return new d(executor);
		}
		// Reached for kind 3 and for any kind outside 0 to 2, so an unknown kind falls back to the
		// T1.d-qualified executor instead of failing.
		component = container.d(new r_2(T1.d.class, Executor.class));
		Preconditions.checkNotNull(component, "c.get(Qualified.qualifie…a, Executor::class.java))");
		executor = (Executor) component;
		return new d(executor);
	}
}
