/*
 * Hosts the login flow's subpages as named cards and switches between them. The constructor
 * registers each subpage in a name-keyed map and as a card, then calls initGUI only after the card
 * panel exists, because the base class asks for it there. setContext picks a subpage, hands it its
 * own context and sends navigateOut and navigateIn so only the shown subpage is treated as active;
 * help ids and page-level navigation events go to that subpage.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.login;

import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.gui.MainApp;
import biz.belralia.talk2m.ecatcherPro.gui.pages.password.ChangePasswordExpiredPage;
import biz.belralia.talk2m.ecatcherPro.gui.pages.password.ChangePasswordFirstLoginPage;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class CommonLoginPage extends AbstractLoginPage {

    public static final String PAGE_NAME = "COMMON_LOGIN";

    public static class CommonLoginPageContext {
        /**
         * Name of the sub page to show.
         */
        public String subPageName;
        /**
         * Context that will be passed to the sub page.
         */
        public Object subPageContext;

        public CommonLoginPageContext(String subPageName, Object subPageContext) {
            this.subPageName = subPageName;
            this.subPageContext = subPageContext;
        }
    }

    /**
     * Keyed by page name; the same names identify the cards in loginContentPanel.
     */
    private Map<String, LoginSubpage> subpages = new HashMap<String, LoginSubpage>();

    private JPanel loginContentPanel;

    private CardLayout cardLayout;

    /**
     * Null until the first successful setContext.
     */
    private LoginSubpage currentPage = null;

    public CommonLoginPage(MainApp mainApp) {
        super(mainApp);
        loginContentPanel = new JPanel();
        cardLayout = new CardLayout();
        loginContentPanel.setLayout(cardLayout);
        loginContentPanel.setOpaque(false);
        addSubpage(new Login(mainApp));
        addSubpage(new TwoStepAuthenticationSMSLoginPage(mainApp));
        addSubpage(new EmailVerificationCodeLoginPage(mainApp));
        addSubpage(new SetPrimaryMobileAtStartupPage(mainApp));
        addSubpage(new VerifyPrimaryMobileAtStartupPage(mainApp));
        addSubpage(new SetBackupMobileAtStartupPage(mainApp));
        addSubpage(new VerifyBackupMobileAtStartupPage(mainApp));
        addSubpage(new ResendAuthenticationSmsPage(mainApp));
        addSubpage(new ChangePasswordFirstLoginPage(mainApp));
        addSubpage(new ChangePasswordExpiredPage(mainApp));
        initGUI();
    }

    private void addSubpage(LoginSubpage subpage) {
        subpages.put(subpage.getPageName(), subpage);

        Component content = subpage.getLoginContentPanel();
        ((JComponent) content).setOpaque(false);

        loginContentPanel.add(content, subpage.getPageName());
    }

    @Override
    public Component getLoginContentPanel() {
        return loginContentPanel;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public Object getContext() {
        return null;
    }

    @Override
    public void setContext(Object context) throws EcatcherFatalException, DisplayableException {
        // Any other context type fails with a ClassCastException before any state changes.
        CommonLoginPageContext loginContext = (CommonLoginPageContext) context;
        LoginSubpage subpage = subpages.get(loginContext.subPageName);
        if (subpage != null) {
            if (currentPage != null) {
                // Notify that a page goes out
                if (currentPage != subpage) {
                    currentPage.navigateOut();
                }
            }

            // Context is applied before the card is shown; if setContext throws, the card and
            // currentPage stay as they were, though a different previous page has already been
            // notified out.
            subpage.setContext(loginContext.subPageContext);
            cardLayout.show(loginContentPanel, loginContext.subPageName);

            currentPage = subpage;

            // Notify that the new page goes in
            currentPage.navigateIn();

            repaint();
            
        } else {
            // Unknown names leave the current page and shown card unchanged.
            throw new IllegalArgumentException("Unknown Common Login Subpage name :" + loginContext.subPageName);
        }
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void reset() {
        // Nothing to reset
    }

    @Override
    public String getHelpId() {
        // Help follows the shown subpage, falling back to the page's own id before any subpage is
        // chosen.
        if (currentPage != null) {
            return currentPage.getHelpId();
        }
        return super.getHelpId();
    }

    @Override
    public void navigateOut() {
        // Notify that a page goes out
        if (currentPage != null) {
            currentPage.navigateOut();
        }
    }

    @Override
    public void navigateIn() {
        // Notify that the current page goes in
        if (currentPage != null) {
            currentPage.navigateIn();
        }
    }

    /**
     * @return the currentPage
     */
    public LoginSubpage getCurrentPage() {
        return currentPage;
    }

}
