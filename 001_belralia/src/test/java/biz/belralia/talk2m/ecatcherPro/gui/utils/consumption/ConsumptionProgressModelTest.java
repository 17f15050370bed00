package biz.belralia.talk2m.ecatcherPro.gui.utils.consumption;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.ConsumptionInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * When an update turns the display on, the percent it shows is already set.
 */
class ConsumptionProgressModelTest {

	@Test
	void displayTurnsOnOnlyOnceThePercentIsSet() {
		ConsumptionProgressModel model = new ConsumptionProgressModel();
		List<Integer> seen = new ArrayList<>();
		model.addPropertyChangeListener(ConsumptionProgressModel.DISPLAY_PROGRESS_IN_STATUS_BAR_PROPERTY,
				e -> seen.add(model.getCurrentConsumptionPercent()));

		model.updateFromConsumptionInfo(new ConsumptionInfo(5, 80, "5%", true));

		assertEquals(List.of(5), seen);
	}
}
