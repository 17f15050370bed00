/*
 * Modal dialog that edits one device's firewall setup: the filtering level, the LAN devices and,
 * in the Pro edition, gateway and common services. The constructor loads the device's LAN devices
 * and services from the model into in-memory collections, and fillTable turns those collections
 * into a tree shown in the grid. Add, edit and remove actions open sub-dialogs, change the
 * collections and rebuild the tree. The level slider and setFiltered share filterLevel, which
 * decides which tree groups exist and how they are marked. On OK, save compares the edited
 * collections with a fresh read from the model and sends only deletions, additions and updates.
 */
package biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.details.firewall;

import biz.belralia.swing.custom.tree.BasicTreeGrid;
import biz.belralia.swing.custom.tree.DefaultNode;
import biz.belralia.swing.custom.tree.DefaultRootNode;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceParam;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.DeviceServiceInfo;
import biz.belralia.talk2m.client.xmlrpc.Commons.types.LanDeviceInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.business.exception.DisplayableException;
import biz.belralia.talk2m.ecatcherPro.business.exception.EcatcherFatalException;
import biz.belralia.talk2m.ecatcherPro.business.exception.ErrorManager;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.EWONRootNode;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.GatewayNode;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.GroupEditCellBuilder;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.GroupNode;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.InfoCellBuilder;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.InfoNode;
import biz.belralia.talk2m.ecatcherPro.gui.pages.ewon.activeConnection.LanDeviceNode;
import biz.belralia.talk2m.ecatcherPro.gui.utils.OkCancelAbstractDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.WizardDialog;
import biz.belralia.talk2m.ecatcherPro.gui.wizard.getGatewayServicesFromEWON.WizardGetGatewaysController;
import biz.belralia.talk2m.ecatcherPro.model.DeviceData;
import biz.belralia.talk2m.ecatcherPro.model.IModel;
import biz.belralia.talk2m.ecatcherPro.model.LanDeviceData;
import biz.belralia.utils.gui.GBC;
import biz.belralia.utils.net.Ipv4;
import biz.belralia.utils.net.Subnet;
import biz.belralia.utils.text.StringLimiter;
import biz.belralia.utils.text.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeNode;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FirewallConfigurator extends OkCancelAbstractDialog implements ChangeListener {

    /** Common logger */
    protected static final Logger logger = LogManager.getLogger(FirewallConfigurator.class);

    /**
     * Levels are ordered, and the checks below compare them by size: LAN filtering starts at
     * LEVEL_HIGH, gateway filtering at LEVEL_ENFORCED, and the common-services group exists only
     * at LEVEL_ULTRA. The slider uses these values directly as its positions.
     */
    public static final int LEVEL_STANDARD = 0;
    public static final int LEVEL_HIGH = 1;
    public static final int LEVEL_ENFORCED = 2;
    public static final int LEVEL_ULTRA = 3;

    /**
     * Empty placeholder placed in the button column; buildCenterPanel gives it the properties
     * button's size so it keeps a button-sized gap in that column.
     */
    protected JPanel emptyServiceButtonPanel = new JPanel();
    JSlider levelSlider;
    JPanel buttonfiller = new JPanel();

    /**
     * Services are split once, at load time, into common and gateway services by PredefinedService
     * predicates; save merges the two again with a union before comparing against the model.
     */
    protected Collection<DeviceServiceInfo> commonServiceInfos;
    protected Collection<DeviceServiceInfo> gatewayServiceInfos;

    private Action addLanAction = new AbstractAction(Messages.getString("FireWallConfigurator.main.addLanButton")) {
        public void actionPerformed(ActionEvent e) {
            addLanDevice();
        }
    };
    protected JButton addLanBtn = new JButton(addLanAction);

    private Action addGatewayAction = new AbstractAction(Messages.getString("FireWallConfigurator.main.addGatewayButton")) {
        public void actionPerformed(ActionEvent e) {
            addGateway();
        }
    };
    protected JButton addGatewayBtn = new JButton(addGatewayAction);

    /**
     * Retrieving gateways needs the device to be online, judged from connectionStatusInfo rather
     * than from info; when offline, an error dialog naming the device is shown and no wizard
     * opens.
     */
    private Action retrieveGatewayAction = new AbstractAction(Messages.getString("ServiceEditor.main.getFromEwon")) {
        public void actionPerformed(ActionEvent e) {
            if (!connectionStatusInfo.isOnline()) {
                JOptionPane.showMessageDialog(FirewallConfigurator.this, Messages.getFormatedMessage("FireWallConfigurator.retrieve.offline", info
                        .getName()), Messages.getString("CommonText.Error"), JOptionPane.ERROR_MESSAGE);
            } else {
                retrieveGateways();
            }
        }
    };
    protected JButton retrieveBtn = new JButton(retrieveGatewayAction);

    /**
     * The common-services editor gets a copy source, not ownership: on OK the shared
     * commonServiceInfos collection is cleared and refilled in place, so anything that holds a
     * reference to it sees the new content, and then the tree is rebuilt.
     */
    private Action editServicesAction = new AbstractAction(Messages.getString("FireWallConfigurator.main.editServices")) {
        public void actionPerformed(ActionEvent e) {
            CommonServicesEditor diag = new CommonServicesEditor(getOwner(), info, connectionStatusInfo.isOnline(), commonServiceInfos, model,
                    isPro());
            diag.setVisible(true);
            if (diag.isOK()) {
                commonServiceInfos.clear();
                commonServiceInfos.addAll(diag.getCommonServiceInfos());
                fillTable();
            }
        }
    };
    protected JButton editServicesBtn = new JButton(editServicesAction);

    /**
     * Maps a LAN device to its id; save uses it with CollectionUtils.collect to build id
     * collections for the add and update checks.
     */
    private Transformer getLanDevIdTransformer = new Transformer() {
        public Object transform(Object element) {
            return ((LanDeviceInfo) element).getId();
        }
    };

    /**
     * Same id mapping for services, used by save for the service id collections.
     */
    private Transformer getServiceIdTransformer = new Transformer() {
        public Object transform(Object element) {
            return ((DeviceServiceInfo) element).getId();
        }
    };

    protected DeviceData info;
    /**
     * The working copy of the LAN devices, which edits change and save compares against the model;
     * it stays null if loading failed in the constructor.
     */
    protected Set<LanDeviceData> lanDevInfos;

    protected final IModel model;
    protected Collection<PredefinedPorts> predefinedPorts;

    protected Action propertiesAction = new AbstractAction(Messages.getString("FireWallConfigurator.main.propertiesButton")) {
        public void actionPerformed(ActionEvent e) {
            editProperties(table.getSelectedItem(), e);
        }
    };
    protected JButton propertiesBtn = new JButton(propertiesAction);

    protected JButton removeBtn = new JButton(Messages.getString("FireWallConfigurator.main.removeButton"));

    /**
     * Caps the minimum height at 400 pixels, or at the preferred height if that is smaller, so the
     * grid can shrink inside the layout even when it holds a long tree.
     */
    protected BasicTreeGrid table = new BasicTreeGrid() {
        @Override
        public Dimension getMinimumSize() {
            return new Dimension(super.getMinimumSize().width, Math.min(400, super.getPreferredSize().height));
        }
    };

    /**
     * Current filtering level, set only through setFiltered; it can differ from the slider's value
     * when that value falls outside the slider's range.
     */
    private int filterLevel;

    private JPanel levelSelectionPanel;
    private JLabel levelSelectionDesc;

    /**
     * Each flag lets EnabelFilteringIfFirst show its automatic-filtering notice at most once per
     * dialog.
     */
    private boolean notYetWarn = true;
    private boolean notYetGwWarn = true;

    /**
     * Tree node that fillTable tries to select again after a rebuild; the selection listener
     * updates it, and fillTable replaces it with the matching node of the new tree.
     */
    private TreeNode selectedItem;

    /**
     * True while switching to LEVEL_ULTRA should still add every predefined common service;
     * setFiltered clears it after the first switch.
     */
    private boolean firstTimeOnUltra;

    /**
     * Separate status read of the same device, used only for the online check before retrieving
     * gateways and the connected check after saving.
     */
    private DeviceData connectionStatusInfo;

    private JLabel gatewayFreePlusWarn = new JLabel();

    public FirewallConfigurator(Frame mainFrame, DeviceData info, IModel model) {
        super(mainFrame, Messages.getString("FireWallConfigurator.main.title"), true);
        this.info = info;
        this.model = model;
        // If loading fails, the error is handled and the dialog is hidden. The collections may
        // then stay null, in which case the tree is not built from them.
        try {
            lanDevInfos = model.getEwonModel().getLanDevicesInfo(new HashSet<Integer>(info.getLanDeviceIds()));
            predefinedPorts = PredefinedPorts.getPredefinedPort(model);
            connectionStatusInfo = model.getEwonModel().getEwonInfo(info.getId());
            Collection<DeviceServiceInfo> allServices = model.getEwonModel().getServicesInfo(new HashSet<Integer>(info.getDeviceServiceIds()));
            gatewayServiceInfos = CollectionUtils.select(allServices, PredefinedService.createGatewayPredicate(model));
            commonServiceInfos = CollectionUtils.select(allServices, PredefinedService.createCommonServicePredicate(model));
        } catch (EcatcherFatalException e) {
            logger.error("Cannot get LanDevicesInfo : " + e.getMessage());
            ErrorManager.handle(model.getController(), logger, e);
            this.setVisible(false);
        } catch (DisplayableException e) {
            logger.error("Cannot get LanDevicesInfo : " + e.getMessage());
            ErrorManager.handle(model.getController(), logger, e);
            this.setVisible(false);
        }

        // The slider's maximum limits which levels the user can pick: all four in Pro, only
        // standard and high otherwise. The starting value 1 is LEVEL_HIGH.
        if (isPro()) {
            levelSlider = new JSlider(JSlider.HORIZONTAL, LEVEL_STANDARD, LEVEL_ULTRA, 1); //standard, high, enforced, ultra
        } else {
            levelSlider = new JSlider(JSlider.HORIZONTAL, LEVEL_STANDARD, LEVEL_HIGH, 1); //standard, high
        }

        // Each node class of the tree gets its own cell builder, so the grid draws the device
        // root, info lines, links, LAN devices, gateways, groups and services differently.
        table.setCellBuilder(EWONRootNode.class, new EWONEditCellBuilder());
        table.setCellBuilder(InfoNode.class, new InfoCellBuilder());
        table.setCellBuilder(LinkNode.class, new LinkCellBuilder());
        table.setCellBuilder(LanDeviceNode.class, new LanDeviceEditCellBuilder());
        table.setCellBuilder(GatewayNode.class, new GatewayEditCellBuilder());
        table.setCellBuilder(GroupNode.class, new GroupEditCellBuilder());
        table.setCellBuilder(ServiceNode.class, new ServiceEditCellBuilder());
        table.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1), BorderFactory.createEmptyBorder(5,
                5, 5, 5)));
        // Sets a starting level of LEVEL_HIGH right away. The saved level of the device is applied
        // later on the event queue, after construction and the dialog's setup have run. While that
        // first setFiltered runs, firstTimeOnUltra is still false, so a device already saved at
        // ULTRA gets no automatic services; for any other saved level the flag becomes true
        // afterwards, so a later move to ULTRA fills in the predefined common services.
        setFiltered(LEVEL_HIGH); // high value
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                setFiltered(info.getFilteringLevel());
                firstTimeOnUltra = LEVEL_ULTRA != info.getFilteringLevel();

            }
        });


    }

    /**
     * Builds the level panel on first call and returns the same panel afterwards; both
     * buildCenterPanel and FilteredItemListLayout call it, so they share one instance. Its height
     * is fixed at 170 by the minimum, maximum and preferred sizes.
     */
    public Component getLevelSelectionPanel() {
        if (levelSelectionPanel == null) {
            levelSelectionPanel = new JPanel();

            levelSelectionPanel.setMinimumSize(new Dimension(0, 170));
            levelSelectionPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 170));
            levelSelectionPanel.setPreferredSize(new Dimension(levelSelectionPanel.getPreferredSize().width, 170));


            levelSelectionPanel.setLayout(new GridBagLayout());

            JLabel title = new JLabel(Messages.getString("FireWallConfigurator.level.title"));
            title.setFont(title.getFont().deriveFont(Font.BOLD));
            levelSelectionPanel.add(title, new GBC(0, 0).setAnchor(GBC.LINE_START).setInsets(10, 0, 0, 0));

            // From here on, every slider value change goes through stateChanged to setFiltered.
            levelSlider.addChangeListener(this);
            // Label keys must match the slider's positions: 0 and 1 always, 2 and 3 only in Pro,
            // where the slider reaches LEVEL_ULTRA.
            Hashtable labelTable = new Hashtable();
            labelTable.put(new Integer(0), new JLabel(Messages.getString("CommonText.Standard")));
            labelTable.put(new Integer(1), new JLabel(Messages.getString("FireWallConfigurator.level.high")));
            if (isPro()) {
                labelTable.put(new Integer(2), new JLabel(Messages.getString("FireWallConfigurator.level.enforced")));
                labelTable.put(new Integer(3), new JLabel(Messages.getString("FireWallConfigurator.level.ultra")));
            }
            levelSlider.setLabelTable(labelTable);

            levelSlider.setPaintLabels(true);
            levelSlider.setOpaque(false);
            levelSelectionPanel.add(levelSlider, new GBC(1, 1).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(10, 0).setInsets(10, 0, 0, 0));

            levelSelectionDesc = new JLabel();
            updateLevelDesc();
            levelSelectionPanel.add(levelSelectionDesc, new GBC(1, 2).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(10, 0,
                    0, 0));

            gatewayFreePlusWarn.setForeground(UIManager.getColor("activeConnection.warning"));
            levelSelectionPanel.add(gatewayFreePlusWarn, new GBC(1, 3).setAnchor(GBC.LINE_START).setFill(GBC.HORIZONTAL).setWeight(0, 0).setInsets(10, 0, 0
                    , 0));
            gatewayFreePlusWarn.setText(Messages.getString("FireWallConfigurator.gateway.freeplus.warning"));


            levelSelectionPanel.add(new JPanel(), new GBC(0, 4).setSpan(2, 1).setAnchor(GBC.LINE_START).setFill(GBC.BOTH).setWeight(1, 1).setInsets(10, 0
                    , 0, 0));
            // Binding UP and DOWN to a missing action keeps the focused slider from using these
            // keys, so they reach the center panel's selectUp and selectDown bindings and move the
            // tree selection.
            levelSlider.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("pressed DOWN"), "none");
            levelSlider.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("pressed UP"), "none");
        }
        return levelSelectionPanel;
    }


    /**
     * Sets the description text for the current filterLevel. In Pro it also replaces the warning
     * label's text for the level; outside Pro the warning keeps the text set when the panel was
     * built.
     */
    private void updateLevelDesc() {

        // setFiltered runs from the constructor before the panel and its label exist, so this call
        // must do nothing then.
        if (levelSelectionDesc == null) {
            return;
        }

        switch (filterLevel) {

            case LEVEL_STANDARD:
                levelSelectionDesc.setText(Messages.getString("FireWallConfigurator.level.standardDesc"));
                if (isPro()) {
                    gatewayFreePlusWarn.setText("");
                }
                break;
            case LEVEL_HIGH:
                levelSelectionDesc.setText(Messages.getString("FireWallConfigurator.level.highDesc"));
                if (isPro()) {
                    gatewayFreePlusWarn.setText(Messages.getString("FireWallConfigurator.gateway.pro.high.warning"));
                }
                break;
            case LEVEL_ENFORCED:
                levelSelectionDesc.setText(Messages.getString("FireWallConfigurator.level.enforcedDesc"));
                if (isPro()) {
                    gatewayFreePlusWarn.setText(Messages.getString("FireWallConfigurator.gateway.pro.enforced.warning"));
                }
                break;
            case LEVEL_ULTRA:
                levelSelectionDesc.setText(Messages.getString("FireWallConfigurator.level.ultraDesc"));
                if (isPro()) {
                    gatewayFreePlusWarn.setText("");
                }
                break;
        }
    }

    private DefaultNode addGateways(DeviceServiceInfo deviceServiceInfo) {
        return new GatewayNode(deviceServiceInfo);
    }

    /**
     * Opens the LAN device editor with the current list and level; on OK, adds the new device,
     * rebuilds the tree with that device selected, and may raise the filtering level if it is the
     * device's first LAN device.
     */
    protected void addLanDevice() {
        LanDeviceEditor diag = new LanDeviceEditor(this, info, lanDevInfos, model, filterLevel);
        diag.setVisible(true);
        if (diag.isOK()) {
            LanDeviceData newLanDev = diag.getLanDeviceData();
            lanDevInfos.add(newLanDev);
            fillTable(newLanDev);
            EnabelFilteringIfFirst();
        }
    }

    private DefaultNode addLanDevice(LanDeviceData lanDeviceInfo, Collection<PredefinedPorts> predefinedPorts) {
        return new LanDeviceNode(lanDeviceInfo, predefinedPorts);
    }

    /**
     * Group node for the LAN network, marked as filtered when the level is LEVEL_HIGH or above,
     * with default filtering turned on.
     */
    private GroupNode addNetworkRoot(String message) {
        GroupNode group = new GroupNode(message, isLANFiltered());
        group.setDefaultFiltered(true);
        return group;
    }

    /**
     * Unlike addLanDevice, the tree rebuild and the first-gateway check run even when the editor
     * was cancelled; without a new entry the check finds the same count as before.
     */
    protected void addGateway() {
        GatewayEditor diag = new GatewayEditor(getOwner(), info, null, model, isPro(), true, filterLevel, gatewayServiceInfos);
        diag.setVisible(true);
        if (diag.isOK()) {
            gatewayServiceInfos.add(diag.getDeviceServiceInfo());
        }
        fillTable();
        EnabelFilteringIfFirst();
    }

    /**
     * Adds the components in the order shown, then sets FilteredItemListLayout, whose constructor
     * assigns each component its cell. Gateway and retrieve buttons are added only in Pro.
     * configureTable must run before fillTable so the selection listener is already in place when
     * the first tree is built and a node selected.
     */
    protected void buildCenterPanel(JPanel centerPanel) {
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.add(table);
        centerPanel.add(addLanBtn);
        if (isPro()) {
            centerPanel.add(addGatewayBtn);
        }
        centerPanel.add(emptyServiceButtonPanel);
        emptyServiceButtonPanel.setPreferredSize(propertiesBtn.getPreferredSize());
        emptyServiceButtonPanel.setMinimumSize(propertiesBtn.getMinimumSize());
        centerPanel.add(removeBtn);
        centerPanel.add(propertiesBtn);
        if (isPro()) {
            centerPanel.add(retrieveBtn);
        }

        centerPanel.add(editServicesBtn);

        centerPanel.add(getLevelSelectionPanel());
        centerPanel.add(buttonfiller);

        centerPanel.setLayout(new FilteredItemListLayout());

        removeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                remove(table.getSelectedItem());
            }
        });

        configureTable();
        fillTable();

        enableButtons();
        // These ancestor bindings let UP, DOWN and ENTER act on the tree while focus is anywhere
        // in the panel; ENTER opens the properties of the selected node.
        centerPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("UP"), "selectUp");
        centerPanel.getActionMap().put("selectUp", table.getSelectUpAction());
        centerPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("DOWN"), "selectDown");
        centerPanel.getActionMap().put("selectDown", table.getSelectDownAction());
        centerPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "editProperties");
        centerPanel.getActionMap().put("editProperties", propertiesAction);

    }

    private boolean isPro() {
        return model.getController().isPro();
    }

    /**
     * Runs the gateway wizard, telling it whether gateways already exist. A null list from the
     * wizard means it was cancelled and nothing changes. Choice 0 replaces every gateway; choice 1
     * adds only services for which sameTypeFound finds no match; any other choice keeps the list,
     * though the tree is still rebuilt.
     */
    private void retrieveGateways() {

        WizardGetGatewaysController getServicesWizard = new WizardGetGatewaysController(model, info, !gatewayServiceInfos.isEmpty());
        WizardDialog dialog = new WizardDialog(this, getServicesWizard);
        dialog.setVisible(true);

        Collection<DeviceServiceInfo> configuredServices = getServicesWizard.getGatewaysList();
        if (configuredServices == null) {
            return; // cancelled
        }
        DeviceServiceInfo ewonService;
        switch (getServicesWizard.getActionChoosen()) {
            case 0: // replace
                gatewayServiceInfos.clear();
                gatewayServiceInfos.addAll(configuredServices);
                break;

            case 1: // add
                for (Iterator iterator = configuredServices.iterator(); iterator.hasNext();) {
                    ewonService = (DeviceServiceInfo) iterator.next();
                    if (!sameTypeFound(gatewayServiceInfos, ewonService)) {
                        gatewayServiceInfos.add(ewonService);
                    }
                }
                break;
            default:
                break;
        }

        fillTable();


    }


    /**
     * Grid for the center panel: the table fills columns 0 and 1 over rows 0 to 6, the buttons sit
     * one per row in column 2, the level panel goes under the table in row 7, and the filler in
     * column 2 row 7 takes the spare vertical space. The table's preferred height is set to 300
     * pixels here.
     */
    private class FilteredItemListLayout extends GridBagLayout implements LayoutManager {
        public FilteredItemListLayout() {
            double space = 0.0;
            table.setPreferredSize(new Dimension(table.getPreferredSize().width, 300));

            setConstraints(table, new GBC(0, 0).setAnchor(GBC.FIRST_LINE_START).setSpan(2, 7)
                    .setFill(GBC.BOTH).setWeight(2, 2).setInsets(0, (int) space, 3, 0));

            setConstraints(addLanBtn, new GBC(2, 0).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 10, 5, 0));

            if (isPro()) {
                setConstraints(addGatewayBtn, new GBC(2, 1).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 10, 5, 0));
                setConstraints(retrieveBtn, new GBC(2, 2).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 10, 5, 0));
            }
            setConstraints(editServicesBtn, new GBC(2, 3).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 10, 5, 0));

            setConstraints(emptyServiceButtonPanel, new GBC(2, 4).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 10, 5, 0));

            setConstraints(removeBtn, new GBC(2, 5).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 10, 5, 0));
            setConstraints(propertiesBtn, new GBC(2, 6).setAnchor(GBC.FIRST_LINE_START).setInsets(0, 10, 5, 0));

            setConstraints(buttonfiller, new GBC(2, 7).setFill(GBC.VERTICAL).setWeight(0, 1).setAnchor(GBC.FIRST_LINE_START));
            setConstraints(getLevelSelectionPanel(), new GBC(0, 7).setAnchor(GBC.FIRST_LINE_START).setSpan(2, 1).setFill(GBC.HORIZONTAL).setWeight(0f, 0f)
                    .setInsets(0, (int) space, 3, 0));

        }
    }

    /**
     * Tells whether the list already has a service of the same kind. For services that allow more
     * than one instance, the enum id and the ports must both match; otherwise the enum id alone
     * decides. Example: two services with one enum id but ports 80 and 8080 count as a match
     * unless multiple instances are allowed for that service.
     */
    private boolean sameTypeFound(Collection<DeviceServiceInfo> deviceServiceInfos, final DeviceServiceInfo ewonService) {
        return CollectionUtils.find(deviceServiceInfos, new Predicate() {
            public boolean evaluate(Object element) {
                boolean sameServiceId = ((DeviceServiceInfo) element).getServiceEnumId().equals(ewonService.getServiceEnumId());
                boolean samePort = ((DeviceServiceInfo) element).getPorts().equals(ewonService.getPorts());
                if (PredefinedService.isMultipleAllowed((DeviceServiceInfo) element)) {
                    return sameServiceId && samePort;
                } else {
                    return sameServiceId;
                }
            }
        }) != null;
    }

    /**
     * Builds a new tree from the collections each time it is called. Children are added in this
     * order: services (ULTRA only), gateways (Pro only), then the LAN group, which is always
     * there.
     */
    private TreeNode buildTreeModel(DeviceData devInfo, Collection<LanDeviceData> lanDevInfos, Collection<PredefinedPorts> predefinedPorts,
                                    Collection<DeviceServiceInfo> gatewayServiceInfos, Collection<DeviceServiceInfo> commonServiceInfos) {
        DefaultRootNode root = getEWONRoot(devInfo.getName(), devInfo.getDescription());

        DefaultNode services = buildServicesNode(commonServiceInfos);
        if (services != null) {
            root.add(services);
        }
        // The edit-services button is shown only when the services group exists, that is only at
        // LEVEL_ULTRA.
        editServicesBtn.setVisible(services != null);

        DefaultNode gateways = buildGatewayNode(gatewayServiceInfos);
        if (gateways != null) {
            root.add(gateways);
        }

        root.add(buildLannetworkNode(devInfo, lanDevInfos, predefinedPorts));
        return root;
    }

    protected DefaultNode buildLannetworkNode(DeviceData devInfo, Collection<LanDeviceData> lanDevInfos, Collection<PredefinedPorts> predefinedPorts) {
        GroupNode lanNetworkNode;

        if ((devInfo.getLanIp() != null) && !devInfo.getLanIp().isEmpty()) {
            String subnet = "255.255.255.255";
            if ((devInfo.getSubnetMask() != null) && !devInfo.getSubnetMask().isEmpty()) {
                subnet = devInfo.getSubnetMask();
            }
            if (isLANFiltered()) {
                lanNetworkNode = addNetworkRoot(Messages.getString("CommonText.LAN"));
                lanNetworkNode.setAdditionalInfo(Messages
                        .getString("ActiveConnectionPannel.grid.lan.filtered"));
            } else {
                lanNetworkNode = addNetworkRoot(Messages.getString("CommonText.LAN") + " "
                        + Ipv4.toCidrNotation(devInfo.getLanIp(), subnet));
                lanNetworkNode.add(new InfoNode(Messages.getString("FireWallConfigurator.grid.lan.noDev.open")));
            }

            // An empty device list shows a link that runs the add-LAN action, so the user can add
            // from inside the tree.
            if (lanDevInfos.isEmpty()) {
                lanNetworkNode.add(new LinkNode(addLanBtn.getAction()));
            } else {
                // Sorts by name with natural, case-insensitive order, then by id. The TreeSet
                // drops entries this comparator calls equal, so two devices with the same name and
                // same id show once. Example: "PLC2" sorts before "PLC10".
                TreeSet<LanDeviceData> orderredLanDevices =
                        new TreeSet<LanDeviceData>(new Comparator<LanDeviceData>() {
                            private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();

                            public int compare(LanDeviceData first, LanDeviceData second) {
                                int result = comp.compare(first.getName(), second.getName());
                                if (result == 0) {
                                    result = first.getId().intValue() - second.getId().intValue();
                                }
                                return result;
                            }
                        });
                orderredLanDevices.addAll(lanDevInfos);
                for (LanDeviceData lanDeviceInfo : orderredLanDevices) {
                    lanNetworkNode.add(addLanDevice(lanDeviceInfo, predefinedPorts));
                }
            }
        } else {
            lanNetworkNode = addNetworkRoot(Messages.getString("ConnectedEwonListPanel.noLan"));
        }
        return lanNetworkNode;
    }

    /**
     * Returns null outside Pro, so buildTreeModel leaves out the gateway group. The group is
     * marked filtered from LEVEL_ENFORCED upward; below that it shows an info line instead of the
     * gateway note.
     */
    protected DefaultNode buildGatewayNode(Collection<DeviceServiceInfo> devServiceInfos) {
        if (!isPro()) {
            return null;
        }
        GroupNode gatewayNode = new GroupNode(Messages.getString("CommonText.Gateway"), isGatewayFiltered());

        if (!isGatewayFiltered()) {
            gatewayNode.add(new InfoNode(Messages.getString("FireWallConfigurator.grid.gateway.noGw.open")));
        } else {
            gatewayNode.setAdditionalInfo(Messages.getString("ActiveConnectionPannel.grid.gateway.info"));
        }
        // Orders by name, then id, then ports, where both values exist, and lastly by hash code,
        // so that different services with equal names get a stable order during the sort.
        Comparator<DeviceServiceInfo> gatewayComparator = new Comparator<DeviceServiceInfo>() {
            private Comparator<String> comp = Strings.getNaturalComparatorIgnoreCaseAscii();

            public int compare(DeviceServiceInfo first, DeviceServiceInfo second) {
                int result = comp.compare(first.getName(), second.getName());
                if ((result == 0) && (first.getId() != null) && (second.getId() != null)) {
                    result = first.getId().intValue() - second.getId().intValue();
                }
                if ((result == 0) && (first.getPorts() != null) && (second.getPorts() != null)) {
                    result = first.getPorts().compareTo(second.getPorts());
                }
                if (result == 0) {
                    result = first.hashCode() - second.hashCode();
                }
                return result;
            }
        };

        // Only services the predicate counts as gateways are shown, even though the collection was
        // already split at load time; services added later by editors pass through the same check.
        List<DeviceServiceInfo> gatewayService = new ArrayList<DeviceServiceInfo>(devServiceInfos.size());
        for (DeviceServiceInfo deviceServiceInfo : devServiceInfos) {
            if (PredefinedService.isGatewayServices(deviceServiceInfo, model)) {
                gatewayService.add(deviceServiceInfo);
            }
        }
        Collections.sort(gatewayService, gatewayComparator);
        // With no gateways, the group holds links to the add and retrieve actions instead of an
        // empty list.
        if (gatewayService.isEmpty()) {
            gatewayNode.add(new LinkNode(addGatewayBtn.getAction()));
            gatewayNode.add(new LinkNode(retrieveGatewayAction));
        }
        for (DeviceServiceInfo deviceServiceInfo : gatewayService) {
            gatewayNode.add(addGateways(deviceServiceInfo));
        }
        return gatewayNode;
    }

    /**
     * Exists only at LEVEL_ULTRA. It gathers the common service names in natural, case-insensitive
     * order without duplicates. With no names, the node title says all services are blocked;
     * otherwise StringLimiter shortens the joined names, with 90 as its limit argument and two
     * text keys, and the result becomes the node's extra text.
     */
    protected DefaultNode buildServicesNode(Collection<DeviceServiceInfo> devServiceInfos) {

        if (filterLevel < LEVEL_ULTRA) {
            return null;
        }

        Set<String> serviceNames = new TreeSet<String>(Strings.getNaturalComparatorIgnoreCaseAscii());
        for (DeviceServiceInfo serviceInfo : devServiceInfos) {
            if (PredefinedService.isCommonServices(serviceInfo, model)) {
                String name = serviceInfo.getName();
                serviceNames.add(name);
            }
        }

        ServiceNode serviceNode = null;
        if (serviceNames.isEmpty()) {
            serviceNode = new ServiceNode(Messages.getString("ActiveConnectionPannel.grid.service") + " " + Messages.getString("ActiveConnectionPannel.grid.service.allBlocked"));
        } else {
            StringLimiter sl = new StringLimiter(serviceNames, 90,
                    Messages.getString("AccessSecurity.list.moreServices"),
                    Messages.getString("AccessSecurity.list.tooManyServices"));
            serviceNode = new ServiceNode(Messages.getString("ActiveConnectionPannel.grid.service"));
            serviceNode.setAdditionalInfo(sl.getLimitedString());
        }


        return serviceNode;
    }

    /**
     * Each selection change stores the selected node for later rebuilds and updates the buttons;
     * an action event from the grid runs the properties action, the same as the button and ENTER.
     */
    protected void configureTable() {
        table.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                selectedItem = (TreeNode) table.getSelectedItem();
                enableButtons();
            }
        });
        table.addActionListener(propertiesAction);
    }

    /**
     * Edits the node's data in a sub-dialog. On OK, the old object is removed and the editor's
     * result is added, so the collection holds the new object, and the tree is rebuilt with that
     * object's node selected. A service node opens the common-services editor; any other node does
     * nothing.
     */
    protected void editProperties(Object element, ActionEvent e) {
        if (element instanceof LanDeviceNode) {
            LanDeviceData lanDeviceInfo = ((LanDeviceNode) element).getLanDeviceInfo();
            LanDeviceEditor diag = new LanDeviceEditor(getOwner(), info, lanDeviceInfo, lanDevInfos, model, filterLevel);
            diag.setVisible(true);
            if (diag.isOK()) {
                lanDevInfos.remove(lanDeviceInfo);
                lanDevInfos.add(diag.getLanDeviceData());
                fillTable(diag.getLanDeviceData());
            }
        } else if (element instanceof GatewayNode) {

            DeviceServiceInfo deviceServiceInfo = ((GatewayNode) element).getDeviceServiceInfo();
            GatewayEditor diag = new GatewayEditor(getOwner(), info, deviceServiceInfo, model, isPro(), true, filterLevel);
            diag.setVisible(true);
            if (diag.isOK()) {
                gatewayServiceInfos.remove(deviceServiceInfo);
                gatewayServiceInfos.add(diag.getDeviceServiceInfo());
                fillTable(diag.getDeviceServiceInfo());
            }
        } else if (element instanceof ServiceNode) {
            editServicesAction.actionPerformed(e);
        }
    }

    /**
     * On the first LAN device added to a device that had none saved, with the LAN still
     * unfiltered, tells the user and raises the level to LEVEL_HIGH. The Pro gateway check does
     * the same with the first gateway, raising to LEVEL_ENFORCED. Each notice shows at most once
     * per dialog.
     */
    private void EnabelFilteringIfFirst() {

        if (notYetWarn && (lanDevInfos.size() == 1) && info.getLanDeviceIds().isEmpty() && !isLANFiltered()) {
            JOptionPane.showMessageDialog(this, Messages.getString("EwonDetail.Lan.FilterActifInfo"), Messages.getString("CommonText.Information")
                    , JOptionPane.INFORMATION_MESSAGE);
            setFiltered(LEVEL_HIGH);
            notYetWarn = false;
        }

        if (isPro() && notYetGwWarn && (gatewayServiceInfos.size() == 1) && info.getDeviceServiceIds().isEmpty()
                && !isGatewayFiltered()) {
            JOptionPane.showMessageDialog(this, Messages.getString("ServiceEditor.FilterActifInfo"),
                    Messages.getString("CommonText.Information")
                    , JOptionPane.INFORMATION_MESSAGE);
            setFiltered(LEVEL_ENFORCED);
            notYetGwWarn = false;
        }

    }

    private boolean isGatewayFiltered() {
        return (filterLevel >= LEVEL_ENFORCED);
    }

    private boolean isLANFiltered() {
        return (filterLevel >= LEVEL_HIGH);
    }

    /**
     * Central level change: stores the level, moves the slider, fills in common services on the
     * first switch to ULTRA, rebuilds the tree and updates the text. Once the slider has its
     * listener, a changed value calls back here through stateChanged with the same level; that
     * second setValue changes nothing, so no further event follows.
     */
    private void setFiltered(int level) {
        filterLevel = level;
        levelSlider.setValue(level);
        if ((LEVEL_ULTRA == level) && firstTimeOnUltra) {
            configureAllservices(commonServiceInfos, CollectionUtils.select(PredefinedService.getPredefinedService(model), PredefinedService
                    .createCommonServicePredicate(model)));
            firstTimeOnUltra = false;
        }
        fillTable();
        updateLevelDesc();
    }

    /**
     * Adds each predefined service that CommonServicesEditor does not find among the configured
     * ones, as a new object with the predefined fields copied and no custom permission. These
     * objects have no id, so save treats them as additions.
     */
    private void configureAllservices(Collection<DeviceServiceInfo> commonServiceInfos, Collection<DeviceServiceInfo> predefinedList) {

        for (DeviceServiceInfo predefined : predefinedList) {
            DeviceServiceInfo service = CommonServicesEditor.getConfiguredService(predefined, commonServiceInfos);
            if (service == null) {
                DeviceServiceInfo newService = new DeviceServiceInfo();
                newService.setDescription(predefined.getDescription());
                newService.setHasCustomPermission(false);
                newService.setName(predefined.getName());
                newService.setPorts(predefined.getPorts());
                newService.setServiceEnumId(predefined.getServiceEnumId());
                newService.setM2webPort(predefined.getM2webPort());
                commonServiceInfos.add(newService);
            }
        }

    }

    /**
     * Properties needs exactly one selected row; remove works with one or more.
     */
    protected void enableButtons() {
        propertiesBtn.setEnabled(table.getSelectedRowCount() == 1);
        removeBtn.setEnabled(table.getSelectedRowCount() > 0);
    }

    protected void fillTable() {
        fillTable(null);
    }

    /**
     * Does nothing while any collection is null, which happens only after a load failure in the
     * constructor. The node to select is found in this order: the node for the given data object,
     * else the node matching the previous selection, else the first LAN device. If none matches,
     * the grid selection is not changed.
     */
    protected void fillTable(Object nodeToSelect) {
        if ((lanDevInfos == null) || (predefinedPorts == null) || (gatewayServiceInfos == null) || (commonServiceInfos == null)) {
            return;
        }
        TreeNode root = buildTreeModel(info, lanDevInfos, predefinedPorts, gatewayServiceInfos, commonServiceInfos);
        table.setRootnode(root);

        if (nodeToSelect != null) {
            selectedItem = getNode(root, nodeToSelect);
        } else if (selectedItem != null) {
            selectedItem = getEquivalentNode(root, selectedItem);
        } else {
            selectedItem = getFirstLanDevices(root);
        }
        if (selectedItem != null) {
            table.setSelectedItem(selectedItem);
        }

        validate();

    }

    /**
     * Depth-first search that compares only leaves: inner nodes are searched, not matched. LAN and
     * gateway nodes match when their data objects are equal; any service node matches, since the
     * tree holds at most one.
     */
    private TreeNode getEquivalentNode(TreeNode root, TreeNode nodeToFind) {
        LanDeviceNode lanNode;
        TreeNode found;
        TreeNode node;
        for (int i = 0; i < root.getChildCount(); i++) {
            node = root.getChildAt(i);
            if (!node.isLeaf()) {
                found = getEquivalentNode(node, nodeToFind);
                if (found != null) {
                    return found;
                }
            } else {
                if ((nodeToFind instanceof LanDeviceNode) && (node instanceof LanDeviceNode)) {
                    lanNode = (LanDeviceNode) node;
                    if (lanNode.getLanDeviceInfo().equals(((LanDeviceNode) nodeToFind).getLanDeviceInfo())) {
                        return node;
                    }
                } else if ((nodeToFind instanceof GatewayNode) && (node instanceof GatewayNode)) {
                    if (((GatewayNode) node).getDeviceServiceInfo().equals(((GatewayNode) nodeToFind).getDeviceServiceInfo())) {
                        return node;
                    }
                } else if ((nodeToFind instanceof ServiceNode) && (node instanceof ServiceNode)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Like getEquivalentNode, but the target is a data object, not a node: a LAN device object
     * finds its LAN device node and a service object finds a gateway node with equal data. The
     * ServiceNode check matches only if a ServiceNode itself is passed in.
     */
    private TreeNode getNode(TreeNode root, Object nodeToFind) {
        LanDeviceNode lanNode;
        TreeNode found;
        TreeNode node;
        for (int i = 0; i < root.getChildCount(); i++) {
            node = root.getChildAt(i);
            if (!node.isLeaf()) {
                found = getNode(node, nodeToFind);
                if (found != null) {
                    return found;
                }
            } else {
                if ((nodeToFind instanceof LanDeviceInfo) && (node instanceof LanDeviceNode)) {
                    lanNode = (LanDeviceNode) node;
                    if (lanNode.getLanDeviceInfo().equals((LanDeviceInfo) nodeToFind)) {
                        return node;
                    }
                } else if ((nodeToFind instanceof DeviceServiceInfo) && (node instanceof GatewayNode)) {
                    if (((GatewayNode) node).getDeviceServiceInfo().equals((DeviceServiceInfo) nodeToFind)) {
                        return node;
                    }
                } else if ((nodeToFind instanceof ServiceNode) && (node instanceof ServiceNode)) {
                    return node;
                }
            }
        }
        return null;
    }


    /**
     * Returns the first LAN device leaf in depth-first order, or null when the tree has none.
     */
    private TreeNode getFirstLanDevices(TreeNode root) {
        TreeNode found;
        TreeNode node;
        for (int i = 0; i < root.getChildCount(); i++) {
            node = root.getChildAt(i);
            if (!node.isLeaf()) {
                found = getFirstLanDevices(node);
                if (found != null) {
                    return found;
                }
            } else {
                if (node instanceof LanDeviceNode) {
                    return node;
                }
            }
        }
        return null;
    }


    private DefaultRootNode getEWONRoot(String name, String description) {
        return new EWONRootNode(name, "", "", description, null);
    }

    /**
     * Any exception from the subnet check, such as a missing or malformed address, counts as no
     * valid subnet.
     */
    protected boolean isLanDeviceSet() {
        try {
            return Subnet.isASubnet(info.getLanIp(), info.getSubnetMask());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The dialog is disposed only after save succeeds; on a model error the error is handled and
     * the dialog stays open with the edits kept. After a successful save of a connected device, an
     * information message naming the device is shown.
     */
    protected void onOK() {
        try {
            save();
            dispose();
            if (connectionStatusInfo.isConnected()) {
                JOptionPane.showMessageDialog(this, Messages.getFormatedMessage("FireWallConfigurator.setting.notApplied", info.getName()), Messages
                        .getString("CommonText.Information"), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (EcatcherFatalException ex) {
            ErrorManager.handle(logger, ex);
        } catch (DisplayableException ex) {
            ErrorManager.handle(logger, ex);
        }
    }

    /**
     * Gives the side buttons one common size before packing, then makes the packed size the
     * minimum so the layout cannot be squeezed smaller.
     */
    public void pack() {

        ArrayList<JComponent> aComponents = new ArrayList<JComponent>();
        aComponents.add(getActionButton());
        aComponents.add(getCancelButton());

        ArrayList<JComponent> bComponents = new ArrayList<JComponent>();
        bComponents.add(addLanBtn);
        bComponents.add(addGatewayBtn);
        bComponents.add(retrieveBtn);
        bComponents.add(editServicesBtn);
        bComponents.add(removeBtn);
        bComponents.add(propertiesBtn);
        equalizeSizes(bComponents);

        super.pack();
        setMinimumSize(getPreferredSize());
    }

    /**
     * Only LAN device and gateway nodes can be removed; for any other selection the tree is just
     * rebuilt. Changes stay in memory until save.
     */
    protected void remove(Object element) {
        if (element instanceof LanDeviceNode) {
            LanDeviceInfo lanDeviceInfo = ((LanDeviceNode) element).getLanDeviceInfo();
            lanDevInfos.remove(lanDeviceInfo);
        } else if (element instanceof GatewayNode) {
            DeviceServiceInfo deviceServiceInfo = ((GatewayNode) element).getDeviceServiceInfo();
            gatewayServiceInfos.remove(deviceServiceInfo);

        }

        fillTable();
    }


    /**
     * Compares the edited collections with a fresh read from the model. Example: the model had LAN
     * ids {1, 2}; the edited list holds id 2 with a changed name and a new device with no id. Id 1
     * is not configured, so it is removed. The new device's id is not among {1, 2}, so it is
     * added. Id 2 is not an addition and differs from the stored copy, so it is updated. Services
     * go through the same steps.
     */
    protected void save() throws EcatcherFatalException, DisplayableException {
        // save Lan present before load
        Map<Integer, LanDeviceInfo> orgLanDevInfosMap = new HashMap<Integer, LanDeviceInfo>();
        for (LanDeviceInfo lanDeviceInfo : model.getEwonModel().getLanDevicesInfo(new HashSet<Integer>(info.getLanDeviceIds()))) {
            orgLanDevInfosMap.put(lanDeviceInfo.getId(), lanDeviceInfo);
        }
        // refresh EWON to have the new version
        info = model.getEwonModel().getEwonInfo(info.getId());
        // filter existing list of Lan on present lan not configured
        Collection configured_id = CollectionUtils.collect(lanDevInfos, getLanDevIdTransformer);
        Set toRemove = new HashSet<LanDeviceInfo>(orgLanDevInfosMap.values());
        CollectionUtils.filter(toRemove, new Predicate() {
            public boolean evaluate(Object arg0) {
                LanDeviceInfo dev = (LanDeviceInfo) arg0;
                return !configured_id.contains(dev.getId());
            }
        });
        // Also drops any original that still equals an edited entry, so an unchanged device is
        // never deleted.
        toRemove.removeAll(lanDevInfos);
        // filter configured present in lan device to add new device without any id
        Set toAdd = new HashSet<LanDeviceData>(lanDevInfos);
        CollectionUtils.filter(toAdd, new Predicate() {
            public boolean evaluate(Object arg0) {
                LanDeviceInfo dev = (LanDeviceInfo) arg0;
                return !orgLanDevInfosMap.keySet().contains(dev.getId());
            }
        });
        // filter configured lan to update lan already present and with different values
        Set toUpdate = new HashSet<LanDeviceData>(lanDevInfos);
        final Collection toAdd_id = CollectionUtils.collect(toAdd, getLanDevIdTransformer);
        CollectionUtils.filter(toUpdate, new Predicate() {
            public boolean evaluate(Object arg0) {
                LanDeviceInfo dev = (LanDeviceInfo) arg0;
                // An unchanged device equals its stored copy and is skipped, so only real changes
                // are sent.
                return !toAdd_id.contains(dev.getId()) && !dev.equals(orgLanDevInfosMap.get(dev.getId()));
            }
        });

        Map<Integer, DeviceServiceInfo> orgDeviceServiceInfosMap = new HashMap<Integer, DeviceServiceInfo>();
        for (DeviceServiceInfo orgDeviceServiceInfo : model.getEwonModel().getServicesInfo(
                new HashSet<Integer>(info.getDeviceServiceIds()))) {
            orgDeviceServiceInfosMap.put(orgDeviceServiceInfo.getId(), orgDeviceServiceInfo);
        }
        // refresh EWON to have the new version
        info = model.getEwonModel().getEwonInfo(info.getId());

        // Gateway and common services are compared together, since the model stores them as one
        // service list for the device.
        Collection<DeviceServiceInfo> deviceServiceInfos = CollectionUtils.union(gatewayServiceInfos, commonServiceInfos);
        Collection serviceConfiguredId = CollectionUtils.collect(deviceServiceInfos, getServiceIdTransformer);
        Set serviceToRemove = new HashSet<DeviceServiceInfo>(orgDeviceServiceInfosMap.values());
        final Collection finalServiceConfiguredId = serviceConfiguredId;
        CollectionUtils.filter(serviceToRemove, new Predicate() {
            public boolean evaluate(Object arg0) {
                DeviceServiceInfo service = (DeviceServiceInfo) arg0;
                return !finalServiceConfiguredId.contains(service.getId());
            }
        });
        serviceToRemove.removeAll(deviceServiceInfos);
        Set serviceToAdd = new HashSet<DeviceServiceInfo>(deviceServiceInfos);
        final Map finalOrgDeviceServiceInfosMap = orgDeviceServiceInfosMap;
        CollectionUtils.filter(serviceToAdd, new Predicate() {
            public boolean evaluate(Object arg0) {
                DeviceServiceInfo service = (DeviceServiceInfo) arg0;
                return !finalOrgDeviceServiceInfosMap.keySet().contains(service.getId());
            }
        });
        Set serviceToUpdate = new HashSet<DeviceServiceInfo>(deviceServiceInfos);
        final Collection serviceToAddId = CollectionUtils.collect(serviceToAdd, getServiceIdTransformer);
        CollectionUtils.filter(serviceToUpdate, new Predicate() {
            public boolean evaluate(Object arg0) {
                DeviceServiceInfo service = (DeviceServiceInfo) arg0;
                return !serviceToAddId.contains(service.getId()) && !service.equals(finalOrgDeviceServiceInfosMap.get(service.getId()));
            }
        });
        // Services are written first (delete, add, update), then the LAN devices in the same
        // order. Each call goes to the model separately, so a failure partway through leaves the
        // earlier changes saved.
        for (Object deviceServiceInfo : serviceToRemove) {
            model.getEwonModel().deleteService(((DeviceServiceInfo) deviceServiceInfo).getId());
        }

        for (Object deviceServiceInfo : serviceToAdd) {
            model.getEwonModel().addService(info.getId(), model.getEwonModel().infoToParam((DeviceServiceInfo) deviceServiceInfo));
        }
        for (Object deviceServiceInfo : serviceToUpdate) {
            model.getEwonModel().updateService(((DeviceServiceInfo) deviceServiceInfo).getId(), model.getEwonModel().infoToParam((DeviceServiceInfo)
                    deviceServiceInfo));
        }
        // Effectively modify ewon
        for (Object lanDeviceInfo : toRemove) {
            model.getEwonModel().deleteLanDevice(((LanDeviceInfo) lanDeviceInfo).getId());
        }
        for (Object lanDeviceInfo : toAdd) {
            model.getEwonModel().addLanDevice(info.getId(), ((LanDeviceData) lanDeviceInfo).toParam());
        }
        for (Object lanDeviceInfo : toUpdate) {
            model.getEwonModel().updateLanDevice(((LanDeviceInfo) lanDeviceInfo).getId(), ((LanDeviceData) lanDeviceInfo).toParam());
        }


        // The device is updated only when the level differs from the freshly read one, starting
        // from its current parameters so other fields keep their stored values.
        if (info.getFilteringLevel() != filterLevel) {
            DeviceParam param = model.getEwonModel().infoToParam(info);
            param.setFilteringLevel(filterLevel);
            model.getEwonModel().updateEwonInfo(info.getId(), param);
        }

    }

    /**
     * Slider moves enter here; the check on the source keeps other change sources from changing
     * the level.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof JSlider) {
            setFiltered(((JSlider) e.getSource()).getValue());
        }

    }

    protected String getHelpId() {
        return "FireWallConfigurator";
    }
}
