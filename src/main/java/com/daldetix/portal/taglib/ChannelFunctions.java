/*
 * Static helpers for tag expressions. getChannel resolves a ChannelProperty's channel id through
 * the ChannelProvider singleton, logging and returning null when the provider or the channel is
 * missing. The two URL helpers build relative query strings that name an element either through a
 * channel property or through the element's own channel.
 */
package com.daldetix.portal.taglib;

import com.daldetix.portal.channel.Channel;
import com.daldetix.portal.channel.ChannelElement;
import com.daldetix.portal.channel.ChannelProvider;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.property.ChannelProperty;
import com.daldetix.portal.property.Property;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Functions that can be used inside <CODE>PropertyStatement</CODE>.
 * 
 */
public class ChannelFunctions extends TagSupport {

    public static final String GENERAL_LOG = "taglib.channelFunctions"; //$NON-NLS-1$
    public static final String CHANNEL_PROBLEMS_LOG = "taglib.channelFunctions_channelProblems"; //$NON-NLS-1$
    
    protected static final long serialVersionUID = 1L;

    /**
     * Retrieves the channel for the property. The property must be a channel
     * property in order to perform the search in the channel provider.
     * 
     * @param property
     * @return
     */
    public static Channel getChannel(Property property) {

        // Any property that is not a ChannelProperty returns null without logging.
        if (property != null && property instanceof ChannelProperty) {
            ChannelProvider channelProvider = ChannelProvider.getInstance();
            if (channelProvider == null) {
                Logger.log(GENERAL_LOG, "Channel provider not registered");
            } else {
                String channelId = ((ChannelProperty) property).getChannelId();
                Channel channel = channelProvider.getChannel(channelId);
                if (channel != null)
                    return channel;
                
                Logger.log(CHANNEL_PROBLEMS_LOG, channelId, "Channel not found");
            }
        }

        return null;
    }
    
    public static String getChannelElementURL(Property channelProperty, ChannelElement channelElement) {
        // Builds a query such as "?cp=news&en=item1", inserting both names as they are.
        return "?cp=" + channelProperty.getName() + "&" + "en" + "=" + channelElement.getName();
    }

    public static String getChannelElementURL(ChannelElement channelElement) {
        
        // Same form keyed by channel name, e.g. "?cn=news&en=item1".
        return "?cn=" + channelElement.getChannel().getName() + "&" + "en" + "=" + channelElement.getName();
    }
}
