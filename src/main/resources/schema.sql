-- PostgreSQL stands in for the SQL Server that the code is written for: the tables of its
-- entities, join tables and native queries. is_deleted columns are boolean, so the code's
-- 'true'/'false' literals keep their meaning.
CREATE TABLE IF NOT EXISTS neo_engagepro_engage_role (
    role_name varchar(255) PRIMARY KEY,
    is_deleted boolean NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS neo_engagepro_engage_user (
    user_name varchar(255) PRIMARY KEY,
    first_name varchar(255) NOT NULL,
    last_name varchar(255) DEFAULT '',
    mobile_no varchar(255) DEFAULT '',
    email varchar(255) DEFAULT '',
    created_by varchar(255) NOT NULL,
    created_on timestamp NOT NULL,
    updated_by varchar(255) NOT NULL,
    updated_on timestamp NOT NULL,
    is_deleted boolean NOT NULL DEFAULT false,
    theme_color varchar(255) DEFAULT '',
    profile_image varchar(255) DEFAULT ''
);

CREATE TABLE IF NOT EXISTS neo_engagepro_enagage_user_role (
    user_name varchar(255) PRIMARY KEY,
    role_name varchar(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS neo_engagepro_user (
    user_name varchar(255) PRIMARY KEY,
    first_name varchar(255),
    last_name varchar(255),
    email varchar(255),
    mobile_no varchar(255),
    profile_image varchar(255),
    updated_by varchar(255)
);

CREATE TABLE IF NOT EXISTS neo_engagepro_category (id bigint PRIMARY KEY, name varchar(255));
CREATE TABLE IF NOT EXISTS neo_engagepro_channel (id bigint PRIMARY KEY, name varchar(255), category_id bigint);
CREATE TABLE IF NOT EXISTS neo_engagepro_role (id bigint PRIMARY KEY, name varchar(255), channel_id bigint);

CREATE TABLE IF NOT EXISTS neo_engagepro_spoc_category (user_name varchar(255) NOT NULL, category_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_spoc_channel (user_name varchar(255) NOT NULL, channel_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_spoc_role (user_name varchar(255) NOT NULL, role_id bigint NOT NULL);

CREATE TABLE IF NOT EXISTS neo_engagepro_product (
    id bigserial PRIMARY KEY,
    name varchar(255) NOT NULL,
    type varchar(255) NOT NULL,
    is_deleted boolean NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS neo_engagepro_sub_product (
    id bigserial PRIMARY KEY,
    name varchar(255) NOT NULL,
    root_id bigint NOT NULL,
    category_level int NOT NULL,
    parent_id bigint,
    type varchar(255) NOT NULL,
    is_deleted boolean NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS neo_engagepro_product_spoc (product_id bigint NOT NULL, user_name varchar(255) NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_sub_product_spoc (sub_product_id bigint NOT NULL, user_name varchar(255) NOT NULL);

CREATE TABLE IF NOT EXISTS neo_engagepro_expert (
    name varchar(255) PRIMARY KEY,
    first_name varchar(255),
    last_name varchar(255),
    mobile_no varchar(255),
    email varchar(255),
    is_deleted boolean NOT NULL DEFAULT false,
    created_by varchar(255) NOT NULL,
    updated_by varchar(255) NOT NULL,
    updated_on timestamp NOT NULL
);

CREATE TABLE IF NOT EXISTS neo_engagepro_announcement (
    id bigserial PRIMARY KEY,
    created_by varchar(255),
    is_deleted boolean NOT NULL DEFAULT false
);
CREATE TABLE IF NOT EXISTS neo_engagepro_announcement_category (announcement_id bigint NOT NULL, category_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_announcement_channel (announcement_id bigint NOT NULL, channel_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_announcement_role (announcement_id bigint NOT NULL, role_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_announcement_branch (announcement_id bigint NOT NULL, branch_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_announcement_cluster (announcement_id bigint NOT NULL, cluster_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_announcement_circle (announcement_id bigint NOT NULL, circle_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_announcement_region (announcement_id bigint NOT NULL, region_id bigint NOT NULL);

CREATE TABLE IF NOT EXISTS neo_engagepro_branch_category (branch_id bigint NOT NULL, category_id bigint NOT NULL);
CREATE TABLE IF NOT EXISTS neo_engagepro_branch (id bigint PRIMARY KEY, cluster_id bigint);
CREATE TABLE IF NOT EXISTS neo_engagepro_cluster (id bigint PRIMARY KEY, circle_id bigint);
CREATE TABLE IF NOT EXISTS neo_engagepro_circle (id bigint PRIMARY KEY, region_id bigint);

CREATE TABLE IF NOT EXISTS neo_engagepro_module (
    id bigserial PRIMARY KEY,
    is_deleted boolean NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS neo_engagepro_task (
    id bigserial PRIMARY KEY,
    created_by varchar(255),
    user_type varchar(255),
    is_deleted boolean NOT NULL DEFAULT false
);

INSERT INTO neo_engagepro_engage_role (role_name) VALUES
    ('E_SUPER_ADMIN'), ('E_ADMIN'), ('E_SPOC_ADMIN'), ('E_USER')
ON CONFLICT DO NOTHING;
