package repository;

/**
 * What the article commands are given: the store of articles and their read, mute and favourite
 * records (app.data.store.ArticleStateStore).
 */
public interface ArticleDatabase {
}
