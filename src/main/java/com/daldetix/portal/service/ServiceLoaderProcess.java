/*
 * Turns configuration items into live services held in the shared ServiceStorage. loadItem hands
 * each subitem of a loaded item to loadService, which acts on the item's flags. A deleted item
 * removes its service. A new or modified one is built by createService, once for the item itself
 * or once per subitem. With subitems, the first service built is stored under the item's reference
 * and each later one is linked behind the previous one through setNext. A service that fails to
 * build is logged under SERVICE_PROBLEMS_LOG and leaves any earlier service in place.
 * initiateLoader and stopLoader do nothing.
 */
package com.daldetix.portal.service;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.process.ItemLoaderProcess;

/**
 * Processes <code>Service</code>s configuration file.
 * 
 */
public class ServiceLoaderProcess extends ItemLoaderProcess {
    /**
     * This process uses this Log category to store debug/trace information.
     */
    public static final String GENERAL_LOG = "serviceLoader.general";
    /**
     * This process uses this Log category to store log messages regarding <code>Services</code>' runtime problems, such
     * as Exceptions.
     */
    public static final String SERVICE_PROBLEMS_LOG = "serviceLoader.serviceProblems";
    /**
     * Reference to the <code>ServicesStorage</code> singleton.
     */
    protected ServiceStorage serviceStorage = ServiceStorage.getInstance();



    /**
     * Name of the configuration item attribute that holds the class name of the <code>Service</code> to instantiate.
     */
    public static final String SERVICE_CLASSNAME_ATTRIBUTE = "class";
    /**
     * Tries to create a specific <code>Service</code>.
     * 
     * @param name <code>Service</code>'s name.
     * @param item XML configuration item with information about the <code>Service</code>.
     * @return A newly instantiated and initiated <code>Service</code> if success or <code>null</code> if failed.
     */
    protected Service createService(String name, Item item) {
        // The class name comes from the "class" attribute. A missing attribute, or a null or empty
        // value, is only logged, and control falls through to the failure path at the end.
        Attribute classNameAttribute = item.getAttribute(SERVICE_CLASSNAME_ATTRIBUTE);
        if (classNameAttribute == null) {
            Logger.log(SERVICE_PROBLEMS_LOG, name, "Class name not specified"); // Check for class name specification.
        } else {
            String classNameValue = classNameAttribute.getSimpleValue(); // Retrieve class name.
            if ( (classNameValue == null) || ("".equals(classNameValue)) )
                Logger.log(SERVICE_PROBLEMS_LOG, name, "Invalid class name"); // Check for class name validity.
            else
                try {
                    // Class.newInstance needs an accessible no-argument constructor. Every
                    // exception here is caught below, including the ClassCastException raised when
                    // the class is not a Service and any exception thrown by initiate.
                    Service service = (Service)Class.forName(classNameValue).newInstance(); // Instantiate class.
                        // The name is set before initiate runs, so it is already in place while
                        // the service initiates itself.
                        service.setName(name); // Set defined name for this Service.
                        service.initiate(item); // Initiate Service.
                        return service;
                    }
                    catch (Exception e) {
                        // This logs under the item's own name. For a subitem that is the subitem's
                        // name, not the service name passed in.
                        Logger.log(SERVICE_PROBLEMS_LOG, item.getName(), "Exception initializing service ("+ // Log
                            e.getClass().getName() +": "+ e.getMessage() +")"); // exception.
                    }
            }
        
        // Only failures reach this point, because a successful creation returns above.
        item.setIgnoreSemantics(true); // The Service could not be created, so this item's semantics are ignored.
        return null;
    }

    /**
     * Removes the <code>Service</code> named <code>name</code> together with the chain of <code>Service</code>s that
     * follow it.
     * 
     * @param name <code>Service</code>'s name.
     * @param reference Specific reference to the <code>Service</code>'s storage entry.
     */
    protected void removeService(String name, String reference) {
        // The entry is looked up by both name and reference. When nothing matches, null comes back
        // and nothing is terminated.
        Service service = serviceStorage.remove(name, reference); // Remove Service from stored services.
        if (service != null) { // If there was a previous service,
            service.terminate(); // invoke its terminate() method.
            // The subsequent Services of a chain were never stored themselves, so each is terminated through its link.
            for (Service nextService = service.getNext(); nextService != null; nextService = nextService.getNext())
                nextService.terminate();
        }
    }

    /**
     * Loads and initializes a <code>Service</code>.
     * 
     * @param item XML configuration item with information about the <code>Service</code>.
     */
    protected void loadService(Item item) {
        // The top item's name is used for every subitem's service, so all members of a chain share
        // one name.
        String serviceName = item.getName();
        // Deleted is checked before new or modified. An item that has none of these flags is left
        // as it is.
        if (item.isDeleted()) // If this item was deleted, we delete the corresponding service.
            removeService(serviceName, item.getReference());
        else
            if ( (item.isNew()) || (item.isModified()) ) {
                Service service; // "service" will hold newly created instances.
                if (item.hasSubitems()) { // If there are subconfigurations (the slow way),
                    // The old service is removed only when the first subitem actually yields a
                    // service, so if every subitem fails the old one stays. For example, with
                    // subitems A (fails), B and C, B is stored and C is chained behind B.
                    Service previousService = null; // make "last created service" null.
                    for (Item subitem: item.getSubitems()) { // For each subitem,
                        service = createService(serviceName, subitem); // create a Service instance...
                        if (service != null) { // ... and check if whether it was, in fact, created.
                            if (previousService == null) { // If this is the first one,
                                removeService(serviceName, item.getReference()); // delete any registered Service with
                                // the same name;
                                serviceStorage.add(service, item.getReference()); // and store service created.
                            }
                            else
                                previousService.setNext(service); // Store subsequent Services.
                            // A failed subitem does not reset this, so the next service that is
                            // created links to the last one that succeeded.
                            previousService = service; // Keep track of this Service, so we're able to store the next.
                        }
                    }
                }
                else { // This is the fast way! We do exactly what we did before, but for a single Service,
                    // Removal happens only after the new service exists, so a failed reload keeps
                    // the running service.
                    service = createService(serviceName, item);
                    if (service != null) {
                        removeService(serviceName, item.getReference());
                        serviceStorage.add(service, item.getReference());
                    }
                }
            }
    }



    @Override
    protected void initiateLoader(Item item) {
    }

    @Override
    protected void loadItem(Item item, String directory) {
        // Each subitem is one service definition. The directory argument is not used.
        for (Item subitem: item.getSubitems())
            loadService(subitem);
    }

    @Override
    protected void stopLoader() {
    }
 }
