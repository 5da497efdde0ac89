package diaspora.agent.task;

import diaspora.agent.term.TermEditorContainer;

/**
 * A component that shows a task editor; after the task is replaced, the editor is redrawn through
 * refreshTermEditor.
 */
public interface TaskEditorContainer extends TermEditorContainer {
}
