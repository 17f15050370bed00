/*
 * Shows a pool's administrators as one line of user links, shortened by StringLimiter, plus an
 * icon whose tooltip lists every name when that line was shortened. The constructor lays out the
 * label, a 10-pixel gap and the icon, and fills them once. updateLabel repeats the same fill for a
 * new set, but always with the PoolDetail.Administrators message rather than the message id given
 * to the constructor. The whole panel stays hidden for an empty collection.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.pool;

import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Icons;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.IController;
import biz.belralia.talk2m.ecatcherPro.gui.utils.ImageLoader;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JECatcherMultiClickLabel;
import biz.belralia.talk2m.ecatcherPro.gui.utils.JIconToolTip;
import biz.belralia.talk2m.ecatcherPro.model.UserData;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JPanel;

public class AdministratorsListLabel extends JPanel {

    private final JECatcherMultiClickLabel administratorLabel;
    /**
     * Hidden by default and made visible only when the limiter reports that the name list was
     * shortened.
     */
    private final JIconToolTip administratorToolTip = new JIconToolTip(
        ImageLoader.getIconImage(Icons.getFile("toolTip")));

    public AdministratorsListLabel(String labelMesageId, Collection<UserData> administrators, IController controller) {
        administratorLabel = new JECatcherMultiClickLabel(controller);
        this.add(administratorLabel);
        this.add(Box.createHorizontalStrut(10));
        this.add(administratorToolTip);

        // Leading flow with zero gaps keeps the label, the strut and the icon packed on one
        // left-aligned row.
        this.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        this.setVisible(false);
        administratorToolTip.setVisible(false);

        if (!administrators.isEmpty()) {
            this.setVisible(true);
            // Natural, case-insensitive order; links that compare equal under this comparator are
            // stored only once.
            final Set<String> adminLabels = new TreeSet<>(Strings.getNaturalComparatorIgnoreCaseAscii());

            for (UserData userData : administrators){
                // Unknown users are left out, so a collection holding only unknown users still
                // shows the panel, with an empty set handed to the limiter.
                if (!userData.isUnknown()) {
                    adminLabels.add(JECatcherMultiClickLabel.makeUserLink(userData));
                }
            }

            StringLimiter sl = new StringLimiter(adminLabels,
                90,
                Messages.getString("PoolDetail.Administrators.list.moreUsers"),
                Messages.getString("PoolDetail.Administrators.list.tooManyUsers"),
                true);
            administratorLabel.setText(
                Messages.getFormatedMessage(labelMesageId, sl.getLimitedString()));
            administratorLabel.setVisible(true);

            if (sl.isLimited()) {
                administratorToolTip.setVisible(true);
                // The html prefix makes Swing render the tooltip as HTML, and each comma becomes a
                // line break, e.g. a full string "x, y" shows "x" and " y" on two lines.
                administratorToolTip.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
            }
        }
    }

    /**
     * Runs the constructor's fill for a new set. It first hides the panel and the icon, so an
     * empty set leaves both hidden while the label keeps its previous text.
     */
    public void updateLabel(HashSet<UserData> administrators){

        this.setVisible(false);
        administratorToolTip.setVisible(false);

        if (!administrators.isEmpty()) {
            this.setVisible(true);
            final Set<String> adminLabels = new TreeSet<>(Strings.getNaturalComparatorIgnoreCaseAscii());

            for (UserData userData : administrators){
                if (!userData.isUnknown()) {
                    adminLabels.add(JECatcherMultiClickLabel.makeUserLink(userData));
                }
            }
            StringLimiter sl = new StringLimiter(adminLabels,
                90,
                Messages.getString("PoolDetail.Administrators.list.moreUsers"),
                Messages.getString("PoolDetail.Administrators.list.tooManyUsers"),
                true);
            administratorLabel.setText(
                Messages.getFormatedMessage("PoolDetail.Administrators",
                    sl.getLimitedString()));
            administratorLabel.setVisible(true);

            if (sl.isLimited()) {
                administratorToolTip.setVisible(true);
                administratorToolTip.setToolTipText("<html>" + sl.getFullPlainString().replace(",", "<br>"));
            }
        }
    }
}
