/*
 * Starts the program through ProgramFixture with an extra appender on the root logger at error
 * level, then checks that the login button shows, that the title holds no "!", and that no error
 * was logged.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import biz.belralia.talk2m.ecatcherPro.ProgramFixture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

/**
 * The program's own start builds the main window, with a readable title, and shows the login page,
 * with nothing logged at error level on the way.
 */
class MainAppStartTest {

	@Test
	void startShowsTheLoginPageWithoutError() throws Exception {
		// Log events can come from any thread, so the list must be safe to add to concurrently.
		List<String> errors = new CopyOnWriteArrayList<>();
		AbstractAppender appender = new AbstractAppender("errors", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				errors.add(event.getMessage().getFormattedMessage());
			}
		};
		appender.start();
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		// The appender is attached before the start, so errors logged while the program starts are
		// caught too.
		context.getConfiguration().getRootLogger().addAppender(appender, Level.ERROR, null);
		context.updateLoggers();

		MainApp app = ProgramFixture.start();

		assertNotNull(ProgramFixture.onEdt(ProgramFixture::loginButton));
		assertFalse(app.getTitle().contains("!"), app.getTitle());
		// The pause lets work still running after the login page shows log its errors before the
		// list is checked.
		Thread.sleep(2000);
		assertEquals(List.of(), errors);
	}
}
