/*
 * Paged response extending FlowPageableResp that lists SnsSpecial entries under the name topics.
 */
package com.pelrerio.mobile.protocol.sns;

import com.pelrerio.mobile.protocol.common.FlowPageableResp;

import java.util.List;

public class SnsSpecialResp extends FlowPageableResp {
	private List<SnsSpecial> topics;

	public List<SnsSpecial> getTopics() {
		return topics;
	}

	public void setTopics(List<SnsSpecial> topics) {
		this.topics = topics;
	}
	

}
