package biz.belralia.talk2m.ecatcherPro.gui.wizard.newPayment;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.PaymentPackageInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders a fund package of the package combo by its description rather than its toString.
 */
public class Talk2MFundPackageCellRenderer implements ListCellRenderer<PaymentPackageInfo> {

	/**
	 * Delegating keeps the look-and-feel cell styling. It is typed Object so it accepts the
	 * description String in place of the package.
	 */
	private ListCellRenderer<Object> defaultRenderer = new DefaultListCellRenderer();

	/**
	 * A null value (no package selected) is shown as an empty cell.
	 */
	@Override
	public Component getListCellRendererComponent(JList<? extends PaymentPackageInfo> list, PaymentPackageInfo value, int index,
			boolean isSelected, boolean cellHasFocus) {
		String text = value == null ? "" : value.getDescription();
		// The list, index, selection and focus values are passed through unchanged. Only the
		// displayed value is replaced by the text.
		return defaultRenderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
