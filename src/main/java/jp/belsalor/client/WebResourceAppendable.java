/*
 * Lets an object add its own parts to a UriBuilder.
 */
package jp.belsalor.client;

import javax.ws.rs.core.UriBuilder;

public interface WebResourceAppendable
{
  UriBuilder append(UriBuilder aBuilder);
}
