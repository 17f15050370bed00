package biz.belralia.talk2m.ecatcherPro.gui.utils.consumption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConsumptionInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * When an update turns the display on, the percent it shows is already set. The status bar label
 * shows a percent that comes with no warning level.
 */
class ConsumptionProgressModelTest {

	@Test
	void displayTurnsOnOnlyOnceThePercentIsSet() {
		ConsumptionProgressModel model = new ConsumptionProgressModel();
		List<Integer> seen = new ArrayList<>();
		// The listener records the percent at the moment the display property changes.
		model.addPropertyChangeListener(ConsumptionProgressModel.DISPLAY_PROGRESS_IN_STATUS_BAR_PROPERTY,
				e -> seen.add(model.getCurrentConsumptionPercent()));

		model.updateFromConsumptionInfo(new ConsumptionInfo(5, 80, "5%", true));

		// Exactly one change, and the percent it saw was already 5.
		assertEquals(List.of(5), seen);
	}

	@Test
	void theLabelShowsAPercentWithNoWarningLevel() {
		ConsumptionProgressModel model = new ConsumptionProgressModel();
		// The second argument, null here, is the absent warning level.
		model.updateFromConsumptionInfo(new ConsumptionInfo(12, null, "12%", true));
		ConsumptionProgressLabel label = new ConsumptionProgressLabel("Data", e -> {});

		// The label takes its visibility from the model it is given.
		label.setConsumptionModel(model);

		assertTrue(label.isVisible());
	}
}
