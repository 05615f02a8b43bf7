#!/usr/bin/env bash
# For runs by hand with issftp=true: installs and starts Debian's openssh-server on port 22 of this
# machine, with the SFTP user and password that application.properties names, and the folder in
# its home that profile images go to; and lists its host key in the known_hosts file that
# axis.ftp.upload.knownhosts names by default (this user's ~/.ssh/known_hosts).
set -euo pipefail
command -v sshd >/dev/null || { apt-get update -qq; DEBIAN_FRONTEND=noninteractive apt-get install -y -qq openssh-server >/dev/null; }
id admin_service >/dev/null 2>&1 || useradd -m admin_service
echo admin_service:admin_service | chpasswd
runuser -u admin_service -- mkdir -p /home/admin_service/profile
service ssh start
mkdir -p ~/.ssh
ssh-keygen -F 127.0.0.1 >/dev/null || ssh-keyscan 127.0.0.1 >> ~/.ssh/known_hosts
