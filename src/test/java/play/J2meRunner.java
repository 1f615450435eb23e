/*
 * Replaces Robolectric's class-loading configuration for each test method with a copy that also
 * loads javax.microedition classes into the sandbox loader, so the J2ME layer sees the sandboxed
 * Android classes. Every other setting is carried over from a builder seeded with the inherited
 * configuration.
 */
package play;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but loading the J2ME layer (stubs/javax/microedition) inside the sandbox: Robolectric
 * leaves every javax.* class outside it, where the Android classes that the layer uses don't work.
 */
public class J2meRunner extends RobolectricTestRunner {
	public J2meRunner(Class<?> c) throws InitializationError {
		super(c);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// The prefix check comes first, so any javax.microedition name is acquired even
				// where the inherited rules would leave it to the parent loader; every other name
				// follows those rules.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
