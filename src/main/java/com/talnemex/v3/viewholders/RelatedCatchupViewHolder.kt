package com.talnemex.v3.viewholders

/** A catch-up event in the related list is shown by the related event holder. */
typealias RelatedCatchupViewHolder = RelatedEventViewHolder
