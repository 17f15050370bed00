/*
 * A clickable panel that shows the current display language and opens a popup of the available
 * languages. Each click builds a new popup from the locales Messages reports, sorted by their
 * own-language names, with one exclusive checkbox per language and the current one ticked.
 * Choosing an item only passes the locale to the registered ChangeLanguageListener; the panel
 * itself changes nothing.
 */
package biz.belralia.talk2m.ecatcherPro.gui;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.model.impl.Model;
import biz.belralia.utils.gui.GBC;

import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Language Widget.
 * Show Current Locale and the Current Language Name
 * Allow locale change
 * <P>
 * <DL>
 *	<DT><B>Listener:</B></DT>
 *	<DD>{@link ChangeLanguageListener Change Langauage Listener}</DD>
 * </DL>
 * <DT><B>Locale:</B></DT>
 * <DD>
 * 	Based on {@link Locale the display Language}
 * 	Will fallback to {@link Locale#ENGLISH Engish}
 * </DD>
 * 
 * 
 */
public class LanguageCombo extends JPanel {

	/**
	 * Localized Comparator
	 * 
	 */
	public class LocaleComparator implements Comparator<Locale> {
		@Override
		public int compare(Locale o1, Locale o2) {
			// Compares names in each locale's own language, ignoring case, so the sort follows
			// what the menu shows rather than the locale codes.
			return getLocaleDisplayName(o1).compareToIgnoreCase(getLocaleDisplayName(o2));
		}
	}
	/**
	 * ChangeLanguage Action
	 *
	 */
	public class ChangeLanguageAction extends AbstractAction {
		private final Locale locale;

		public ChangeLanguageAction(Locale locale) {
			this.locale = locale;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// With no listener registered, choosing a language does nothing.
			if (changeLanguageListener != null) {
				changeLanguageListener.onChangeLanguage(locale);
			}
		}

		@Override
		public Object getValue(String key) {
			// Overriding getValue makes the menu text computed each time Swing reads the NAME key,
			// instead of being stored with putValue.
			if (key == NAME) {
				// The current language gets its plain name; a language that matches the configured
				// "language" property but is not current gets the restart text appended; any other
				// gets its plain name. For example, when running in French with the property set
				// to "de", the German item reads "Deutsch" followed by the restart message.
				if (locale.getLanguage().equals(getCurrentLocale().getLanguage())) {
					return getLocaleDisplayName(locale);
				} else if (locale.getLanguage().equals(Model.getConfig().getProperty("language"))) {
					return getLocaleDisplayName(locale) + Messages.getString("LanguageBar.Menu.Restart");
				} else {
					return getLocaleDisplayName(locale);
				}

			}
			return super.getValue(key);
		}
	}
	
	/**
	 * Change Langauge Listener
	 *
	 */
	public interface ChangeLanguageListener {
		void onChangeLanguage(Locale l);
	}
	
	private JLabel currentLanguageLabel = new JLabel();
	private JLabel comboIcon = new JLabel(ImageLoader.getIconImage(Icons.getFile("combo")));
	/**
	 * Null until setChangeLanguageListener is called.
	 */
	private ChangeLanguageListener changeLanguageListener = null;

	public LanguageCombo() {
		setLayout(new GridBagLayout());
		add(currentLanguageLabel, new GBC(0, 0).setFill(GBC.HORIZONTAL));
		add(comboIcon, new GBC(1, 0).setInsets(0, 3, 0, 3));
		Locale currentLocale = getCurrentLocale();
		currentLanguageLabel.setText(getLocaleDisplayName(currentLocale));

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left click that is not the platform popup trigger opens the menu;
				// consuming the event keeps other listeners from handling the same click.
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (!e.isPopupTrigger()) {
						Point pt = getPopupLocation(e);
						getPopupMenu().show(LanguageCombo.this, pt.x, pt.y);
						e.consume();
					}
				}
			}

		});
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Locale
	 */
	public Locale getCurrentLocale() {
		// Uses the DISPLAY category default, which can differ from the format locale; when that
		// default has no display language name, as with the root locale, English is used.
		Locale currentLocale = Locale.getDefault(Locale.Category.DISPLAY);
		if (currentLocale.getDisplayLanguage().isEmpty()) {
			currentLocale = Locale.ENGLISH;
		}

		return currentLocale;
	}

	/**
	 * The Popup menu containing languages
	 * @return {@link JPopupMenu}
	 */
	public JPopupMenu getPopupMenu() {
		// Because a new menu is built on each call, the checkmark and the restart hints reflect
		// the locale and configuration at the moment of the click.
		JPopupMenu popupMenu = new JPopupMenu();
		List<Locale> availableLocales = new ArrayList<Locale>(Messages.getAvailableLocales());
		Collections.sort(availableLocales, new LocaleComparator());
		// The button group makes the checkbox items mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		for (Locale locale : availableLocales) {

			JCheckBoxMenuItem item = new JCheckBoxMenuItem(new ChangeLanguageAction(locale));
			group.add(item);
			popupMenu.add(item);
			// Matching uses the language code only, so a difference in country or variant still
			// ticks the item.
			item.setSelected(locale.getLanguage().equals(getCurrentLocale().getLanguage()));

		}
		return popupMenu;
	}

	/**
	 * The Point Bellow the bottom of the parent component
	 * @see javax.swing.JComponent#getPopupLocation(java.awt.event.MouseEvent)
	 */
	@Override
	public Point getPopupLocation(MouseEvent event) {
		// Places the popup's top-left corner at the panel's bottom-left corner, so the menu opens
		// directly below the widget.
		return new Point(0, getHeight());
	}

	/**
	 * The Language Display Name (Based om "french" locale correction)
	 * @param locale 
	 * @return The Display Name
	 */
	public String getLocaleDisplayName(Locale locale) {
		// Each name is rendered in its own language, so French appears as "français" even when the
		// UI runs in English; that one value is replaced by a capitalized form.
		String displayLanguage = locale.getDisplayLanguage(locale);
		if (displayLanguage.equals("français")) {
			displayLanguage = "Français";
		}
		return displayLanguage;
	}

	/**
	 * Set Change Lanauage Listener
	 * @param changeLanguageListener
	 */
	public void setChangeLanguageListener(ChangeLanguageListener changeLanguageListener) {
		this.changeLanguageListener = changeLanguageListener;
	}

	
}
