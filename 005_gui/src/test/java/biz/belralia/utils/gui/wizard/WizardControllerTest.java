/*
 * Checks the page order of a wizard controller: pages follow the order in which they were added,
 * and page names must be unique.
 */
package biz.belralia.utils.gui.wizard;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;

import org.junit.jupiter.api.Test;

class WizardControllerTest {

	/**
	 * A minimal page that always lets the wizard move on or back and shows no component.
	 */
	private static class Page extends WizardPage {
		Page(String name) {
			super(name, name);
		}

		public boolean gotoNext() {
			return true;
		}

		public boolean gotoPrevious() {
			return true;
		}

		public Component getComponent() {
			return null;
		}

		public String getHelpId() {
			return null;
		}
	}

	/**
	 * addPages does nothing, so the wizard holds only the pages the test adds.
	 */
	private static class Controller extends WizardController {
		public void addPages() {
		}

		public String getTitle() {
			return "test";
		}

		public void onException(Throwable exception) {
		}

		public IResourceFacade getResourceFacade() {
			return null;
		}
	}

	@Test
	void pagesFollowInOrder() {
		Controller controller = new Controller();
		Page first = new Page("first");
		Page second = new Page("second");
		controller.addPage(first);
		controller.addPage(second);
		// With no current page, the next page is the first one; there is no page after the last
		// one or before the first one, so both give null.
		assertSame(first, controller.getNextPage(null));
		assertSame(second, controller.getNextPage(first));
		assertNull(controller.getNextPage(second));
		assertSame(first, controller.getPreviousPage(second));
		assertNull(controller.getPreviousPage(first));
		assertSame(second, controller.getPage("second"));
		// A second page named "first" is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> controller.addPage(new Page("first")));
	}
}
