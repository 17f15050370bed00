/*
 * Shows the firmware versions to choose from as a tree with a hidden root and up to three category
 * branches: security fixes, feature updates and downgrades. The leaves carry FirmwareInfo objects.
 * setFirmwareData rebuilds the whole model on each call, preselects the given firmware and expands
 * the requested branches; the expansion queries and getSelectedFirmware then read that latest
 * tree. Single selection mode allows at most one selected node, and only a leaf yields a firmware.
 */
package biz.belralia.talk2m.ecatcherPro.gui.wizard.firmwareUpdate;

import biz.belralia.talk2m.client.xmlrpc.Commons.types.FirmwareInfo;
import biz.belralia.talk2m.ecatcherPro.Localization.Utils.Messages;
import biz.belralia.talk2m.ecatcherPro.gui.pages.fleet.FirmwareStatusCellRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;

public class FirmwareSelectionTree extends JTree {
	/**
	 * Replaced on each setFirmwareData call, including categories that were left out of the tree
	 * because they were empty.
	 */
	private SelectOneFirmwareCategoryNode securityUpdatesNode;
	private SelectOneFirmwareCategoryNode featureUpdatesNode;
	private SelectOneFirmwareCategoryNode downgradesNode;

	public FirmwareSelectionTree() {
		setCellRenderer(new SelectOneFirmwareCellRenderer());
		setEditable(false);
		setRootVisible(false);
		setShowsRootHandles(true);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	public void setFirmwareData(List<FirmwareInfo> securityFixes, List<FirmwareInfo> featureUpdates,
			List<FirmwareInfo> downgrades, FirmwareInfo currentlySelectedFirmware, boolean expandSecurityNode,
			boolean expandFeatureNode, boolean expandDowngradeNode) {
		securityUpdatesNode = new SelectOneFirmwareCategoryNode(
				Messages.getString("firmwareUpdate.wizard.selectFirmware.securityFixes"));
		featureUpdatesNode = new SelectOneFirmwareCategoryNode(
				Messages.getString("firmwareUpdate.wizard.selectFirmware.featureUpdates"));
		downgradesNode = new SelectOneFirmwareCategoryNode(
				Messages.getString("firmwareUpdate.wizard.selectFirmware.downgrades"));
		SelectOneFirmwareRootNode rootNode = new SelectOneFirmwareRootNode();

		// A category is added only when its list is non-empty, keeping the order security,
		// features, downgrades. For example, empty security fixes leave feature updates as the
		// first branch.
		rootNode.removeAllChildren();
		if (!securityFixes.isEmpty()) {
			securityUpdatesNode.setFirmwares(securityFixes);
			rootNode.add(securityUpdatesNode);
		}
		if (!featureUpdates.isEmpty()) {
			featureUpdatesNode.setFirmwares(featureUpdates);
			rootNode.add(featureUpdatesNode);
		}
		if (!downgrades.isEmpty()) {
			rootNode.add(downgradesNode);
			downgradesNode.setFirmwares(downgrades);
		}

		DefaultTreeModel model = new DefaultTreeModel(rootNode);
		setModel(model);
		// The match uses reference identity, so preselection works only for the very FirmwareInfo
		// instance that appears in one of the lists.
		TreePath currentSelectedNodePath = find(rootNode, currentlySelectedFirmware);
		if (currentlySelectedFirmware != null) {
			this.scrollPathToVisible(currentSelectedNodePath);
			this.addSelectionPath(currentSelectedNodePath);
		}
		if (expandSecurityNode) {
			expandCategoryNode(securityUpdatesNode);
		}
		if (expandFeatureNode) {
			expandCategoryNode(featureUpdatesNode);
		}
		if (expandDowngradeNode) {
			expandCategoryNode(downgradesNode);
		}

	}

	/**
	 * A node's path runs from the root down to it, so for a category left out of the tree the path
	 * is just that node.
	 */
	private void expandCategoryNode(SelectOneFirmwareCategoryNode securityUpdatesNode) {
		TreeNode[] path = securityUpdatesNode.getPath();
		if (path != null) {
			TreePath securityUpdatesPath = new TreePath(path);
			expandPath(securityUpdatesPath);
		}
	}

	public boolean isSecurityNodeExpanded() {
		return isCategoryNodeExpanded(securityUpdatesNode);
	}

	public boolean isFeatureNodeExpanded() {
		return isCategoryNodeExpanded(featureUpdatesNode);
	}

	public boolean isDowngradesNodeExpanded() {
		return isCategoryNodeExpanded(downgradesNode);
	}

	/**
	 * Reports the category's expansion in the current tree, so a caller can read it before a
	 * reload and pass it back to setFirmwareData.
	 */
	private boolean isCategoryNodeExpanded(SelectOneFirmwareCategoryNode categoryNode) {
		TreeNode[] path = categoryNode.getPath();
		if (path != null) {
			TreePath securityUpdatesPath = new TreePath(path);
			return isExpanded(securityUpdatesPath);
		}
		return false;
	}

	class SelectOneFirmwareCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			Object text;
			// Firmware leaves show the firmware name; category and root nodes fall back to their
			// own text.
			if (value instanceof SelectOneFirmwareNode) {
				text = ((FirmwareInfo) ((SelectOneFirmwareNode) value).getUserObject()).getName();
			} else {
				text = value;
			}
			Component treeCellRendererComponent = super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf,
					row, hasFocus);

			if (treeCellRendererComponent instanceof JLabel && value instanceof SelectOneFirmwareNode) {
				FirmwareInfo firmwareInfo = (FirmwareInfo) ((SelectOneFirmwareNode) value).getUserObject();
				// A status icon is used only for a non-null icon code other than 1; otherwise the
				// standard leaf icon is kept.
				if (firmwareInfo.getIcon() != null && firmwareInfo.getIcon() != 1) {
					((JLabel) treeCellRendererComponent)
							.setIcon(FirmwareStatusCellRenderer.getFirmwareStatusIcon(firmwareInfo.getIcon()));
				} else {
					((JLabel) treeCellRendererComponent).setIcon(getLeafIcon());
				}
			}
			return treeCellRendererComponent;
		}
	}

	/**
	 * Walks depth first and returns the path of the first node whose user object is the same
	 * instance, or null if there is none.
	 */
	private TreePath find(DefaultMutableTreeNode root, FirmwareInfo firmware) {
		@SuppressWarnings("unchecked")
		Enumeration<TreeNode> e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() == firmware) {
				return new TreePath(node.getPath());
			}
		}
		return null;
	}

	/**
	 * Returns null when nothing is selected or when a category is selected.
	 */
	public FirmwareInfo getSelectedFirmware() {
		Object selectedNode = getLastSelectedPathComponent();
		if (selectedNode instanceof SelectOneFirmwareNode) {
			return (FirmwareInfo) ((SelectOneFirmwareNode) selectedNode).getUserObject();
		}
		return null;
	}

	private class SelectOneFirmwareRootNode extends DefaultMutableTreeNode {
		public SelectOneFirmwareRootNode() {}
	}

	private class SelectOneFirmwareCategoryNode extends DefaultMutableTreeNode {
		@Getter
		private Collection<SelectOneFirmwareNode> firmwareNodes = new ArrayList<>();

		public SelectOneFirmwareCategoryNode(String categoryName) {
			super(categoryName);
		}

		/**
		 * Clears the old leaf list, wraps each firmware in a new leaf and adds the leaves as
		 * children in input order.
		 */
		public void setFirmwares(Collection<FirmwareInfo> firmwares) {
			removeAll();
			firmwareNodes.clear();
			firmwareNodes = CollectionUtils.collect(firmwares, firmware -> {
				return new SelectOneFirmwareNode(firmware);
			});
			firmwareNodes.forEach(this::add);
		}

	}

	class SelectOneFirmwareNode extends DefaultMutableTreeNode {
		public SelectOneFirmwareNode(FirmwareInfo firmware) {
			// Passing false makes the node refuse children, so firmware entries stay leaves.
			super(firmware, false);
		}
	}
}
