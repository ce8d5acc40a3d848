package com.daldetix.portal.taglib;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.property.Property;
import com.daldetix.portal.property.PropertyCreationException;
import com.daldetix.portal.property.PropertyProvider;
import com.daldetix.portal.tree.Tree;
import com.daldetix.portal.tree.TreeProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Functions that can be used inside <CODE>PropertyStatement</CODE>.
 * 
 */
public class TreeFunctions extends TagSupport {

    protected static final long serialVersionUID = 1L;

    public static final String GENERAL_LOG = "treeLoader.general"; //$NON-NLS-1$
    public static final String PROPERTY_PROBLEMS_LOG = "treeLoader.propertyProblems"; //$NON-NLS-1$

    public static final String DIRECTLY_AVAILABLE_ATTRIBUTE = "directly_available"; //$NON-NLS-1$

    /**
     * Filter the nodes regarding the url of the node matching the regular
     * expression provided.
     * 
     * @param nodes
     * @param regularExpression
     * @return
     */
    public static Collection<Tree> filterNodesByURL(Collection<Tree> nodes, String regularExpression) {

        // Always returns a new list, so the caller's collection is never modified. A null
        // expression copies every node.
        Collection<Tree> result = new ArrayList<Tree>();
        if (regularExpression == null) {
            result.addAll(nodes);
            return result;
        }

        Pattern pattern = Pattern.compile(regularExpression);
        for (Tree node : nodes) {
            // matches() requires the whole URL to match. For example, "news" does not match
            // "/news/today".
            if (pattern.matcher(node.getUrl()).matches())
                result.add(node);
        }

        return result;
    }

    /**
     * Retrieves the child of the node specified by the url of that child.
     * 
     * @param tree
     * @param url
     * @return
     */
    public static Tree getChild(Tree tree, String url) {

        return tree.getChild(url);
    }

    /**
     * Retrieves a tree from the provider.
     * 
     * @param treeUrl
     * @return
     */
    public static Tree getTree(String treeUrl) {

        return TreeProvider.getTreeFromProvider(treeUrl);
    }

    /**
     * Filter the nodes of a node according to their properties. Compares for
     * the provided node the property with the provided name with the provided
     * expression. If it matches then the node is in the collection. A null is
     * every time matched.
     * 
     * @param nodes
     * @param propertyName
     * @param regularExpression
     * @return
     */
    public static Collection<Tree> filterNodesByProperty(Collection<Tree> nodes,
            String propertyName, String regularExpression) {

        Collection<Tree> result = new ArrayList<Tree>();

        // A missing name or a missing expression returns a copy of every node.
        if (propertyName == null || "".equals(propertyName) || regularExpression == null) { //$NON-NLS-1$
            result.addAll(nodes);
            return result;
        }

        Pattern pattern = Pattern.compile(regularExpression);
        for (Tree node : nodes) {
            Property property = node.getProperty(propertyName);
            // Nodes that lack the property are left out.
            if (property != null && pattern.matcher(property.getSimpleValue()).matches())
                result.add(node);
        }

        return result;
    }

    /**
     * Creates a tree according to the item provided.
     * 
     * @param url
     * @param item
     * @param father
     * @return
     */
    public static Tree createTree(String url, Item item, Tree father) {

        PropertyProvider basicPropertyProvider = PropertyProvider.getInstance();
        
        if (basicPropertyProvider == null) {
            Logger.log(GENERAL_LOG, "Property provider not registered"); //$NON-NLS-1$
            // Without the basic provider no tree is built. Every level returns null.
            return null;
        }
        
        Tree tree = new Tree(url, father);

        for (Attribute attribute : item.getAttributes()) {

            // directly_available is interpreted only on the root. On child nodes it goes through
            // normal property creation.
            if (father == null && DIRECTLY_AVAILABLE_ATTRIBUTE.equals(attribute.getName())) {

                // Process the 'directly' available property.
                String directlyAvailableValue = attribute.getSimpleValue();
                // An empty value is skipped, and the tree keeps its default.
                if (directlyAvailableValue == null || "".equals(directlyAvailableValue)) //$NON-NLS-1$
                    continue;

                boolean directlyAvailable = "true".equalsIgnoreCase(directlyAvailableValue); //$NON-NLS-1$
                // Values other than "true" or "false" (case-insensitive) are logged and ignored.
                if (!directlyAvailable && !"false".equalsIgnoreCase(directlyAvailableValue)) { //$NON-NLS-1$
                    Logger.log(PROPERTY_PROBLEMS_LOG, url, attribute.getName(),
                            "Invalid value for property 'directly_available', should be 'true' or 'false'"); //$NON-NLS-1$
                    continue;
                }

                // Set value and continue iteration.
                tree.setDirectlyAvailable(directlyAvailable);
                continue;
            }

            Property property = null;
            // Attributes with a null value produce no property.
            if (attribute.getValue() != null) {
                
                PropertyProvider currentPropertyProvider = basicPropertyProvider;
                PropertyCreationException exception = null;
                // Walks the provider chain until one returns a property. An exception from one
                // provider does not stop the walk, and only the last exception is kept.
                do {
                    try {
                        property = currentPropertyProvider.getProperty(attribute.getName(), attribute.getValue());
                    } catch (PropertyCreationException pce) {
                        exception = pce;
                    }
                } while (property == null && (currentPropertyProvider = (PropertyProvider) currentPropertyProvider.getNext()) != null);
                
                // The failure is logged only when no provider produced a property. If every
                // provider returned null without throwing, the attribute is dropped silently.
                if (property == null && exception != null) {
                    Logger.log(PROPERTY_PROBLEMS_LOG, url, attribute.getName(), exception.getMessage());
                }

                if (property != null) {

                    // "local" is the only recognized modifier. Any other modifier is logged, and
                    // the property is still added unchanged.
                    if (attribute.getModifier() != null) {

                        // Check modifier to be a valid one.
                        if ("local".equalsIgnoreCase(attribute.getModifier())) { //$NON-NLS-1$
                            property.setGlobal(false);
                        } else {

                            Logger.log(PROPERTY_PROBLEMS_LOG, url, attribute.getName(), "Modifier '"
                                    + attribute.getModifier() + "' is invalid");
                        }
                    }

                    tree.addProperty(property);
                }
            }
        }

        for (Item subitem : item.getSubitems()) {
            // Deleted subitems are skipped.
            if (!subitem.isDeleted()) {

                // The child's URL is the subitem's name alone, not joined with the parent URL.
                Tree child = createTree(subitem.getName(), subitem, tree);
                if (child == null) {

                    // A null child makes the whole tree null instead of returning a partial tree.
                    return null;
                } else {

                    tree.addChild(child);
                }
            }
        }

        return tree;
    }
}
