/*
 * Shows a channel's name and description HTML, read from the channel details stub interactor, on
 * the shared details stub screen.
 */
package com.talnemex.smartphone.screens.channelDetailsStub

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.smartphone.screens.detailsStub.DetailsStubActivityBase
import com.talnemex.v3.interactors.channels.ObserveChannelDetailsStubInteractor

class ChannelDetailsStubActivity : DetailsStubActivityBase() {
    override fun observeDetails(id: String) =
        ObserveChannelDetailsStubInteractor(id).interact(NoParams()).map { it.info.name to it.info.descriptionHtml }
}
