package cn.ralvitor.ecalendar.tools.todo;

/**
 * Runs the fragment's database reload whenever it is posted or executed.
 */
class TodoRefreshRunnable implements Runnable {
    final TodoFragment panel;

    TodoRefreshRunnable(TodoFragment panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.loadFromDatabase();
    }
}
