package cn.ralvitor.ecalendar.tools.life;

/**
 * Keeps the activity reference and declares no methods of its own.
 */
class LifeDetailsCallback implements TopicClickListener {
	final LifeDetailsActivity activity;
    LifeDetailsCallback(LifeDetailsActivity activity) {
    	this.activity = activity;
    }
}
